/*
 * Lists MeetingBean.ListBean items in item_common_layout as a title and a bracketed date. Both are
 * shown in the secondary text color when isRead is true and in the primary color otherwise. The
 * title is then swapped for StringFormatUtil output built from the title, key and R.color.red when
 * fillColor returns non-null. A row tap starts MeetingDetailActivity with the item's id, then dims
 * that row's title and date.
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
import com.privenix.bear_police_android.bean.MeetingBean;
import com.privenix.bear_police_android.ui.activity.MeetingDetailActivity;
import com.privenix.bear_police_android.util.StringFormatUtil;

import java.util.List;

public class MeetingListAdapter extends BaseAdapter {
    private List<MeetingBean.ListBean> list;
    private Context context;
    private String key = "";

    public MeetingListAdapter(List<MeetingBean.ListBean> list, Context context, String key) {
        this.list = list;
        this.context = context;
        this.key = key;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final MeetingBean.ListBean bean = list.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_common_layout, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.common_title);
            holder.date = (TextView) convertView.findViewById(R.id.common_time);
            holder.listItem = (LinearLayout) convertView.findViewById(R.id.list_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(bean.getTitle());
        // getTime needs at least ten characters. The first ten, such as "yyyy-MM-dd" from
        // "yyyy-MM-dd HH:mm", are shown as "[yyyy/MM/dd]".
        holder.date.setText("[" + bean.getTime().substring(0, 10).replace("-", "/") + "]");
        // Both branches set both colors, so a recycled row cannot keep another item's read
        // styling.
        if (bean.isRead()) {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            holder.date.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
        } else {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryText));
            holder.date.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryText));
        }
        // This replaces the title text set above but keeps the color just applied.
        StringFormatUtil spanStr = new StringFormatUtil(context, bean.getTitle(), key, R.color.red).fillColor();
        if (spanStr != null) {
            holder.title.setText(spanStr.getResult());
        } else {
            holder.title.setText(bean.getTitle());
        }
        // The click listener is reattached on every bind with the current bean and holder
        // captured. The dimming after startActivity changes only the views and not isRead, so a
        // later rebind restores whatever isRead reports.
        holder.listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MeetingDetailActivity.class);
                intent.putExtra("title", "会议专栏");
                intent.putExtra("id", bean.getId());
                context.startActivity(intent);
                holder.title.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
                holder.date.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            }
        });

        return convertView;
    }

    private final class ViewHolder {
        public TextView title;
        public TextView date;
        public LinearLayout listItem;
    }
}
