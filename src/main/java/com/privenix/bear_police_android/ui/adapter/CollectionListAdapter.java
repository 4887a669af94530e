/*
 * Shows each collected item as a row with its title, a bracketed date, browse and collect counts,
 * and an optional delete checkbox. Whether the checkbox appears is read on every bind from the
 * shared-preferences key "deleteStatus". The screen therefore switches delete mode by writing that
 * key and redrawing the list. Checking or unchecking a box stores CHECKBOX_ISCHECKED or
 * CHECKBOX_NOTCHECKED in the bean, so the selection lives in the list items rather than in
 * recycled views. It then reports the position and new state to the CheckboxChangedListener.
 */
package com.privenix.bear_police_android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.bean.CollectionBean;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;

import java.util.List;

/**
 * 收藏页面ListAdapter
 */
public class CollectionListAdapter extends BaseAdapter {

    private List<CollectionBean> list;
    private Context context;
    /**
     * Must be set before delete mode is switched on, because the checkbox handler calls it without
     * a null check.
     */
    private CheckboxChangedListener checkboxChangedListener;

    public CollectionListAdapter(List<CollectionBean> list, Context context) {
        this.list = list;
        this.context = context;

    }

    public void setCheckboxChangedListener(CheckboxChangedListener checkboxChangedListener) {
        this.checkboxChangedListener = checkboxChangedListener;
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
        // Declared final so the checkbox handler below can write the check state back into this
        // same bean.
        final CollectionBean bean = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_collection_delete_layout, null);
            holder = new ViewHolder();
            /**顯示內容*/
            holder.title = (TextView) convertView.findViewById(R.id.common_title);
            holder.date = (TextView) convertView.findViewById(R.id.common_time);
            holder.seeAndCollectionNumber = (TextView) convertView.findViewById(R.id.see_and_collection_number);
            /**删除按钮*/
            holder.deleteCheckbox=(CheckBox) convertView.findViewById(R.id.delete_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(bean.getTitle());
        // Every hyphen in the post date becomes a slash and the result is bracketed, so "x-y-z" is
        // shown as "[x/y/z]". getPostDate must not return null.
        holder.date.setText("["+bean.getPostDate().replace("-", "/")+"]");
        holder.seeAndCollectionNumber.setText("浏览:"+bean.getBrowseNum()+"/"+"收藏:"+bean.getCollectNum());

        /**删除按钮*/
        boolean deleteStatus = (boolean) SharedPreferencesUtil.getData(context,"deleteStatus",false);
        if (deleteStatus){
            holder.deleteCheckbox.setVisibility(View.VISIBLE);
            holder.deleteCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        bean.setCheckedType(AppConstant.CHECKBOX_ISCHECKED);
                    } else {
                        bean.setCheckedType(AppConstant.CHECKBOX_NOTCHECKED);
                    }
                    checkboxChangedListener.onCheckboxChangedListener(position, isChecked);
                }
            });
            // Restores this row's stored choice onto a checkbox that may be recycled. The state
            // comes from the bean, not from the view.
            holder.deleteCheckbox.setChecked(bean.getCheckedType() == AppConstant.CHECKBOX_ISCHECKED);
        } else {
            // GONE rather than INVISIBLE, so outside delete mode the row reserves no space for the
            // box.
            holder.deleteCheckbox.setVisibility(View.GONE);
        }
        return convertView;
    }

    private final class ViewHolder {
        public TextView title;
        public TextView date;
        public TextView seeAndCollectionNumber;
        public CheckBox deleteCheckbox;
    }

    public interface CheckboxChangedListener{
        void onCheckboxChangedListener(int position, boolean isChecked);
    }
}
