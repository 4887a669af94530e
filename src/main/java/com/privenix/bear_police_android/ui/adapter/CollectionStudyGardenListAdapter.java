/*
 * Shows each collected study item as a row with its title, a bracketed creation date, browse and
 * collect counts, and an optional delete checkbox. Delete mode is read on every bind from the
 * shared-preferences key "studyDeleteStatus". Because this key differs from the one the other
 * collection list reads, the two lists switch delete mode independently. Each checkbox change
 * stores CHECKBOX_ISCHECKED or CHECKBOX_NOTCHECKED in the bean, then reports the position and
 * state to the CheckboxChangedListener. The selection therefore stays with the data as rows are
 * recycled.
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
import com.privenix.bear_police_android.bean.CollectionStudyGardenBean;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;

import java.util.List;

/**
 * 学习收藏页面ListAdapter
 */
public class CollectionStudyGardenListAdapter extends BaseAdapter {

    private List<CollectionStudyGardenBean> list;
    private Context context;
    /**
     * Must be set before delete mode is on, because the checkbox handler calls it without a null
     * check.
     */
    private CheckboxChangedListener checkboxChangedListener;


    public CollectionStudyGardenListAdapter(List<CollectionStudyGardenBean> list, Context context) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the checkbox handler below can store the check state in this same
        // bean.
        final CollectionStudyGardenBean bean = list.get(position);
        ViewHolder holder;
        // Views are looked up once per inflated row and cached in the tag; every field below is
        // reset on each bind, because a reused row still shows the previous item.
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
        // When createTime contains a space, only the part before the first space is kept, so
        // "x-y-z hh:mm" is shown as "[x/y/z]". Otherwise the whole value is used. Hyphens become
        // slashes in both cases, and createTime must not be null.
        if (bean.getCreateTime().contains(" ")) {
            holder.date.setText("["+bean.getCreateTime().substring(0,bean.getCreateTime().indexOf(" ")).replace("-", "/")+"]");
        } else {
            holder.date.setText("["+bean.getCreateTime().replace("-", "/")+"]");
        }
        holder.seeAndCollectionNumber.setText("浏览:"+bean.getBrowseNum()+"/"+"收藏:"+bean.getCollectNum());

        /**删除按钮*/
        boolean deleteStatus = (boolean) SharedPreferencesUtil.getData(context,"studyDeleteStatus",false);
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
            // Restores the row's stored choice from the bean onto a checkbox that may be recycled.
            holder.deleteCheckbox.setChecked(bean.getCheckedType() == AppConstant.CHECKBOX_ISCHECKED);
        } else {
            // GONE, so outside delete mode the row reserves no space for the box.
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
