/*
 * Binds MessageBean entries to rows that show a title and a bracketed date, and reuses rows
 * through a ViewHolder kept in the view's tag. Read messages use the secondary text colour and
 * unread ones the primary colour. A caller that changes a bean's read flag only has to call
 * notifyDataSetChanged to recolour the row.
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
import com.privenix.bear_police_android.bean.MessageBean;

import java.util.List;

/**
 * 消息列表Adapter，已读和未读用不同颜色显示，点击由列表的OnItemClickListener处理
 */
public class MessageListAdapter extends BaseAdapter {
    private List<MessageBean> list;
    private Context context;

    public MessageListAdapter(List<MessageBean> list, Context context) {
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
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        MessageBean bean = list.get(position);
        // A row is inflated only when no recycled view is offered; the holder saves the
        // findViewById lookups when the row is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_list, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.common_title);
            holder.date = (TextView) convertView.findViewById(R.id.common_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(bean.getTitle());
        // Only the date part of createTime is shown: everything from the first space on is dropped
        // and dashes become slashes, so "yyyy-MM-dd HH:mm:ss" shows as "[yyyy/MM/dd]". A value
        // with no space is kept whole, also with slashes. createTime must not be null.
        holder.date.setText(bean.getCreateTime().contains(" ") ? "[" + bean.getCreateTime().substring(0, bean.getCreateTime().indexOf(" ")).replace("-", "/") + "]" : "[" + bean.getCreateTime().replace("-", "/") + "]");
        //已读灰色，未读黑色
        if (bean.isRead()) {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            holder.date.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
        } else {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryText));
            holder.date.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryText));
        }
        return convertView;
    }

    private final class ViewHolder {
        public TextView title;
        public TextView date;
    }
}
