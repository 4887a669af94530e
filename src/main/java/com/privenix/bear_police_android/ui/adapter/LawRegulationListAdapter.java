/*
 * Lists LawRegulationBean.ListBean items with their title, a bracketed date and the publishing
 * source. The title is colored by readFlag and then replaced by StringFormatUtil output built from
 * the title, the search key and R.color.red, whenever fillColor returns non-null. Tapping a row
 * opens LawRegulationDetailActivity with the item's id and a fixed title extra, and dims only that
 * row's title on screen.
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
import com.privenix.bear_police_android.bean.LawRegulationBean;
import com.privenix.bear_police_android.ui.activity.LawRegulationDetailActivity;
import com.privenix.bear_police_android.util.StringFormatUtil;

import java.util.List;

public class LawRegulationListAdapter extends BaseAdapter {

    private List<LawRegulationBean.ListBean> list;
    private Context context;
    private String key = "";

    public LawRegulationListAdapter(List<LawRegulationBean.ListBean> list, Context context, String key) {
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
        final LawRegulationBean.ListBean bean = list.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_law_statute, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.common_title);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.publishDepartment = (TextView) convertView.findViewById(R.id.publish_department);
            holder.listItem = (LinearLayout) convertView.findViewById(R.id.list_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(bean.getTitle());
        // getCreateTime must be at least ten characters long, or substring throws. For a
        // "yyyy-MM-dd HH:mm:ss" value the first ten characters become "[yyyy/MM/dd]".
        holder.date.setText("[" + bean.getCreateTime().substring(0, 10).replace("-", "/") + "]");
        holder.publishDepartment.setText(bean.getSource());
        // "0" gives the primary text color and "1" the secondary one. Any other readFlag leaves
        // whatever color this view last had, which for a recycled row comes from an earlier item.
        switch (bean.getReadFlag()){
            case "0":
                holder.title.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryText));
                break;
            case "1":
                holder.title.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
                break;
            default:
                break;
        }
        // The spanned result, when present, overwrites the plain title set above. The color chosen
        // by readFlag stays on the TextView either way.
        StringFormatUtil spanStr = new StringFormatUtil(context, bean.getTitle(), key, R.color.red).fillColor();
        if (spanStr != null) {
            holder.title.setText(spanStr.getResult());
        } else {
            holder.title.setText(bean.getTitle());
        }
        holder.listItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LawRegulationDetailActivity.class);
                intent.putExtra("title", "法律法规");
                intent.putExtra("id", bean.getId());
                context.startActivity(intent);
                // Only the view is recolored. The bean's readFlag is not changed, so the next
                // getView for this row sets the color from readFlag again.
                holder.title.setTextColor(ContextCompat.getColor(context, R.color.colorSecondaryText));
            }
        });

        return convertView;
    }

    private final class ViewHolder {
        public TextView title;
        public TextView date;
        public TextView publishDepartment;
        public LinearLayout listItem;
    }
}
