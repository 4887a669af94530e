/*
 * Shows the user's ExpBean entries as rows with a title, content, status label and action controls
 * chosen from status and auditStatus. Status "0" offers writing through SubmitExpActivity with the
 * subjectId. Otherwise the entry is either "不合格", with delete and update, or "已完成", with delete
 * only. Delete is forwarded by position to the DeleteClickListener from setListener, while write,
 * update and the row tap start activities themselves. Every activity launch first calls
 * changeExaType, so the expType this adapter was built with is saved in shared preferences before
 * the next screen starts.
 */
package com.privenix.bear_police_android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.OnClickListener;
import com.privenix.bear_police_android.bean.ExpBean;
import com.privenix.bear_police_android.ui.activity.ProjectLearningCommonDetailActivity;
import com.privenix.bear_police_android.ui.activity.SubmitExpActivity;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;

import java.util.List;

public class MyExpListAdapter extends BaseAdapter {
    private List<ExpBean> list;
    private Context context;

    private DeleteClickListener listener;

    /**
     * Given at construction and never changed. It is only written to storage by changeExaType.
     */
    private String expType;

    public MyExpListAdapter(List<ExpBean> list, Context context, String expType) {
        this.list = list;
        this.context = context;
        this.expType = expType;
    }

    public void setListener(DeleteClickListener listener) {
        this.listener = listener;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final ExpBean bean = list.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_exp, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.common_title);
            holder.content = (TextView) convertView.findViewById(R.id.exp_content);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.write = (TextView) convertView.findViewById(R.id.write_exp);
            holder.detele = (TextView) convertView.findViewById(R.id.delete_exp);
            holder.update = (TextView) convertView.findViewById(R.id.updeta_exp);
            holder.unWrite = (LinearLayout) convertView.findViewById(R.id.un_write);
            holder.wrote = (LinearLayout) convertView.findViewById(R.id.wrote);
            holder.listItem = (LinearLayout) convertView.findViewById(R.id.list_item);
            holder.expLayout = (LinearLayout) convertView.findViewById(R.id.exp_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(bean.getTitle());
        holder.content.setText(bean.getContent());
        // Status is compared as a string. Only "0" takes this branch, and any other value,
        // including null, falls to the audit check below. The branch hides wrote and exp_layout
        // and shows un_write, and because views are recycled it must set each of these itself.
        if ("0".equals(bean.getStatus())) {
            holder.status.setText("未完成");
            holder.unWrite.setVisibility(View.VISIBLE);
            holder.status.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            holder.wrote.setVisibility(View.GONE);
            holder.update.setVisibility(View.VISIBLE);
            holder.expLayout.setVisibility(View.GONE);
            // Starting a new entry sends only subjectId and the "我的心得" source. Unlike update, it
            // sends no content or impressionId.
            holder.write.setOnClickListener(new OnClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent(context, SubmitExpActivity.class);
                    intent.putExtra("subjectId", bean.getSubjectId());
                    intent.putExtra("from", "我的心得");
                    changeExaType();
                    context.startActivity(intent);
                }
            });
        } else {
            // auditStatus "0" marks the entry "不合格". Both delete and update are offered. Any
            // other auditStatus counts as "已完成", where only delete is offered. exp_layout is
            // shown in both.
            if ("0".equals(bean.getAuditStatus())) {
                holder.status.setText("不合格");
                holder.status.setTextColor(ContextCompat.getColor(context, R.color.red));
                holder.unWrite.setVisibility(View.GONE);
                holder.wrote.setVisibility(View.VISIBLE);
                holder.detele.setVisibility(View.VISIBLE);
                holder.update.setVisibility(View.VISIBLE);
                holder.expLayout.setVisibility(View.VISIBLE);
                // Delete does not remove the item here. It hands the row position to listener,
                // which must be set and must update the list itself.
                holder.detele.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        listener.onDeleteClickListener(position);
                    }
                });
                // Editing passes the current content, impressionId and auditStatus, so
                // SubmitExpActivity receives the existing entry instead of a subjectId.
                holder.update.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        Intent intent = new Intent(context, SubmitExpActivity.class);
                        intent.putExtra("content", bean.getContent());
                        intent.putExtra("impressionId", bean.getImpressionId());
                        intent.putExtra("from", "我的心得");
                        intent.putExtra("auditStatus", bean.getAuditStatus());
                        changeExaType();
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.status.setText("已完成");
                holder.status.setTextColor(ContextCompat.getColor(context, R.color.blue));
                holder.unWrite.setVisibility(View.GONE);
                holder.wrote.setVisibility(View.VISIBLE);
                holder.detele.setVisibility(View.VISIBLE);
                // Update is hidden here but shown in the "不合格" branch. Setting it in both branches
                // keeps a recycled row from showing a stale update control.
                holder.update.setVisibility(View.GONE);
                holder.expLayout.setVisibility(View.VISIBLE);
                holder.detele.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        listener.onDeleteClickListener(position);
                    }
                });
            }
        }

        // The row tap applies to every status. It sends subjectId as "id" along with impressionId,
        // status and auditStatus, so the detail screen gets the same fields that chose this row's
        // layout.
        holder.listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProjectLearningCommonDetailActivity.class);
                intent.putExtra("title", "我的学习");
                intent.putExtra("id", bean.getSubjectId());
                intent.putExtra("impressionId", bean.getImpressionId());
                intent.putExtra("status", bean.getStatus());
                intent.putExtra("auditStatus", bean.getAuditStatus());
                intent.putExtra("from", "exp");
                changeExaType();
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Saves expType under the key "expType" through SharedPreferencesUtil. It runs before each
     * startActivity, so storage holds the value of the adapter that launched the screen most
     * recently.
     */
    private void changeExaType() {
        SharedPreferencesUtil.saveData(context, "expType", expType);
    }

    private final class ViewHolder {
        public TextView title;
        public TextView content;
        public TextView status;
        public TextView write;

        public TextView detele;
        public TextView update;

        public LinearLayout unWrite;
        public LinearLayout wrote;

        public LinearLayout listItem;

        public LinearLayout expLayout;
    }

    /**
     * Receives the position of the row whose delete control was tapped.
     */
    public interface DeleteClickListener {
        /**
         * 点击回调事件
         *
         * @param position
         */
        void onDeleteClickListener(int position);
    }
}
