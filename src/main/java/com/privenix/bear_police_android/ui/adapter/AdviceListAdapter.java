/*
 * ListView adapter for the list of complaints and suggestions. Each row shows its content, its
 * creation date in brackets and its reply status. Rows are recycled through a ViewHolder kept in
 * the view's tag. The adapter reads the list passed in by the caller directly, so changes to that
 * list appear on the next redraw.
 */
package com.privenix.bear_police_android.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.bean.AdviceBean;

import java.util.List;

/**
 * 投诉建议列表Adapter，点击由列表的OnItemClickListener处理
 */
public class AdviceListAdapter extends BaseAdapter {
    private List<AdviceBean> list;
    private Context context;

    public AdviceListAdapter(List<AdviceBean> list, Context context) {
        this.list = list;
        this.context = context;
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
        // The row position doubles as the item id, so ids follow list order and are not tied to a
        // particular AdviceBean.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        AdviceBean bean = list.get(position);
        // A row is inflated and its three TextViews are looked up only when no recycled view is
        // passed in. Otherwise the holder is taken from the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_advice_list, null);
            holder = new ViewHolder();
            holder.content = (TextView) convertView.findViewById(R.id.common_title);
            holder.date = (TextView) convertView.findViewById(R.id.common_time);
            holder.replyStatus = (TextView) convertView.findViewById(R.id.reply_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each call rewrites all three views, including the reply colour in both branches, so a
        // recycled row never keeps the previous item's text or colour. Any replyStatus other than
        // "1", null included, shows as not replied.
        holder.content.setText(bean.getContent());
        // createTime must be non-null. Only the part before the first space is kept, and '-'
        // becomes '/'. For example, "yyyy-MM-dd HH:mm" becomes "[yyyy/MM/dd]". A value with no
        // space is converted whole.
        holder.date.setText(bean.getCreateTime().contains(" ") ? "[" + bean.getCreateTime().substring(0, bean.getCreateTime().indexOf(" ")).replace("-", "/") + "]" : "[" + bean.getCreateTime().replace("-", "/") + "]");
        //回复状态 1:已回复
        if ("1".equals(bean.getReplyStatus())) {
            holder.replyStatus.setText("已回复");
            holder.replyStatus.setTextColor(ContextCompat.getColor(context, R.color.blue));
        } else {
            holder.replyStatus.setText("未回复");
            holder.replyStatus.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
        }
        return convertView;
    }

    private final class ViewHolder {
        public TextView content;
        public TextView date;
        public TextView replyStatus;
    }
}
