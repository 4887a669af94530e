/*
 * Binds a list of unfinished ExamBean entries to rows of item_my_exam_not_finish_layout, reusing
 * recycled rows through a ViewHolder kept in the view's tag. Each bind sets the title, the start
 * and end times, and a button label chosen from isAnswered. A tap on the button passes the row
 * position and that same flag to the OnButtonClickListener registered with setListener, which must
 * be set before the first tap.
 */
package com.privenix.bear_police_android.ui.adapter;

import android.content.Context;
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

public class ExamNotFinishListAdapter extends BaseAdapter {
    private List<ExamBean> list;
    private Context context;
    private OnButtonClickListener listener;

    public ExamNotFinishListAdapter(List<ExamBean> list, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_exam_not_finish_layout, null);
            holder = new ViewHolder();
            holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            holder.startTimeTextView = (TextView) convertView.findViewById(R.id.startTimeTextView);
            holder.endTimeTextView = (TextView) convertView.findViewById(R.id.endTimeTextView);
            holder.startExamButton = (Button) convertView.findViewById(R.id.startExamButton);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both labels are set explicitly, so a recycled row never shows the label of the exam it
        // displayed before. An answered exam reads "继续考试" and an unanswered one reads "开始考试".
        if (bean.isAnswered()) {
            holder.startExamButton.setText("继续考试");
        } else {
            holder.startExamButton.setText("开始考试");
        }
        holder.titleTextView.setText(bean.getTitle());
        holder.startTimeTextView.setText(bean.getStartTime());
        holder.endTimeTextView.setText(bean.getEndTime());

        // The bean is captured, so isAnswered is read when the tap happens, not when the row is
        // bound. The listener is replaced on every bind so that position matches the row being
        // shown.
        holder.startExamButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                listener.onClick(position, bean.isAnswered());
            }
        });

        return convertView;
    }

    private final class ViewHolder {
        public TextView titleTextView;
        public TextView startTimeTextView;
        public TextView endTimeTextView;
        public Button startExamButton;
    }

    /**
     * isAnswered lets the host tell a resumed exam from a new one without looking the bean up
     * again.
     */
    public interface OnButtonClickListener {
        /**
         * 点击回调事件
         *
         * @param position
         */
        void onClick(int position, boolean isAnswered);
    }
}
