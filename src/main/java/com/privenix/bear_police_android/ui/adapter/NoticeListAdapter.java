/*
 * Lists NotificationAnnouncementListBean notices in item_common_layout as a title and a bracketed
 * date. The read flag picks secondary or primary text color for both views. The title is then
 * replaced by StringFormatUtil output built from the title, key and R.color.red when fillColor
 * returns non-null. Rows have no click handling here.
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
import com.privenix.bear_police_android.bean.NotificationAnnouncementListBean;
import com.privenix.bear_police_android.util.StringFormatUtil;

import java.util.List;

public class NoticeListAdapter extends BaseAdapter {
    private List<NotificationAnnouncementListBean> list;
    private Context context;
    private String key = "";

    public NoticeListAdapter(List<NotificationAnnouncementListBean> list, Context context, String key) {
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
        ViewHolder holder;
        final NotificationAnnouncementListBean notice = list.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_common_layout, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.common_title);
            holder.date = (TextView) convertView.findViewById(R.id.common_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(notice.getTitle());
        // Unlike the fixed ten-character cut in other adapters, this keeps everything before the
        // first space. So "yyyy-MM-dd HH:mm:ss" gives "[yyyy/MM/dd]", and a value without a space,
        // such as "yyyy-MM-dd", is shown whole with dashes turned into slashes.
        holder.date.setText(notice.getTime().contains(" ") ? "[" + notice.getTime().substring(0, notice.getTime().indexOf(" ")).replace("-", "/") + "]" : "[" + notice.getTime().replace("-", "/") + "]");
        // Both views get a color in either branch, so recycled rows do not keep another notice's
        // read state.
        if (notice.isRead()) {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            holder.date.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
        } else {
            holder.title.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryText));
            holder.date.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryText));
        }

        // Any spanned result overwrites the plain title set above and keeps the color already
        // applied.
        StringFormatUtil spanStr = new StringFormatUtil(context, notice.getTitle(), key, R.color.red).fillColor();
        if (spanStr != null) {
            holder.title.setText(spanStr.getResult());
        } else {
            holder.title.setText(notice.getTitle());
        }

        return convertView;
    }

    private final class ViewHolder {
        public TextView title;
        public TextView date;
    }
}
