/*
 * Binds a list of finished ExamBean entries to rows of item_my_exam_finish_layout. getView
 * inflates a row only when no recycled view is passed in, caches its children in a ViewHolder
 * stored as the view's tag, and then rewrites the grade, title and both times from the bean at
 * that position on every call. A tap on showResolveButton reports the row's position to the
 * OnButtonClickListener given through setListener. That listener must be set before any button is
 * tapped.
 */
package com.privenix.bear_police_android.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.OnClickListener;
import com.privenix.bear_police_android.bean.ExamBean;

import java.util.List;

public class ExamFinishListAdapter extends BaseAdapter {
    private List<ExamBean> list;
    private Context context;
    private OnButtonClickListener listener;

    public ExamFinishListAdapter(List<ExamBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final ExamBean bean = list.get(position);
        if (convertView == null) {
            // Reached only when no recycled row is passed in. The holder is built once per
            // inflated view and kept with setTag, so later binds of this view skip the
            // findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_exam_finish_layout, null);
            holder = new ViewHolder();
            holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            holder.startTimeTextView = (TextView) convertView.findViewById(R.id.startTimeTextView);
            holder.endTimeTextView = (TextView) convertView.findViewById(R.id.endTimeTextView);
            holder.getGradeTextView = (TextView) convertView.findViewById(R.id.getGradeTextView);
            holder.showResolveButton = (Button) convertView.findViewById(R.id.showResolveButton);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The grade is compared as a string. Only exactly "-1.0" shows "未答" in red, and any other
        // value, such as "85.0", is shown as given in blue. Both branches set the color, so a
        // recycled row never keeps the previous row's color.
        if ("-1.0".equals(bean.getGetGrade())) {
            holder.getGradeTextView.setText("未答");
            holder.getGradeTextView.setTextColor(ContextCompat.getColor(context, R.color.red));
        } else {
            holder.getGradeTextView.setText(bean.getGetGrade());
            holder.getGradeTextView.setTextColor(ContextCompat.getColor(context, R.color.blue));
        }
        holder.titleTextView.setText(bean.getTitle());
        holder.startTimeTextView.setText(bean.getExamTime());
        holder.endTimeTextView.setText(bean.getFinishTime());

        // A fresh listener is attached on each bind, so a recycled view reports the position it
        // currently shows. listener is used without a null check, so setListener must have been
        // called earlier.
        holder.showResolveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                listener.onClick(position);
            }
        });

        return convertView;
    }

    private final class ViewHolder {
        TextView titleTextView;
        TextView startTimeTextView;
        TextView endTimeTextView;
        TextView getGradeTextView;
        Button showResolveButton;
    }

    /**
     * The host implements this to learn which row was tapped. The position indexes the same list
     * the adapter was built with.
     */
    public interface OnButtonClickListener {
        /**
         * 点击回调事件
         *
         * @param position
         */
        void onClick(int position);
    }
}
