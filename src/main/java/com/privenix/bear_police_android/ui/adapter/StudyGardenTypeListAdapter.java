/*
 * Binds StudyGardenTypeBean entries to grid cells that each show an image and a name, and reuses
 * cells through a ViewHolder kept in the view's tag. Glide fetches the image from the bean's
 * picture URL and scales it to fit inside the ImageView. The name text is set directly.
 */
package com.privenix.bear_police_android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.bean.StudyGardenTypeBean;

import java.util.List;

/**
 * 学习园地分类网格Adapter：分类图片和名称
 */
public class StudyGardenTypeListAdapter extends BaseAdapter {
    private List<StudyGardenTypeBean> list;
    private Context context;

    public StudyGardenTypeListAdapter(List<StudyGardenTypeBean> list, Context context) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        StudyGardenTypeBean bean = list.get(position);
        if (convertView == null) {
            // Inflating with a null parent means the layout params of the item's root are not
            // applied; the grid gives the cell its default params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_study_garden_type, null);
            holder = new ViewHolder();
            holder.typeImg = (ImageView) convertView.findViewById(R.id.type_img);
            holder.typeName = (TextView) convertView.findViewById(R.id.type_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Glide ties the request to the context's lifecycle. Loading into a reused ImageView
        // replaces any request still pending for that view, so fast scrolling does not leave an
        // older image in a recycled cell.
        Glide.with(context).load(bean.getPicUrl()).fitCenter().into(holder.typeImg);
        holder.typeName.setText(bean.getStudyScopeTypeName());
        return convertView;
    }

    private final class ViewHolder {
        public ImageView typeImg;
        public TextView typeName;
    }
}
