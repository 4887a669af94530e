/*
 * Binds a list of QuestionInfosBean to question-number cells whose colours depend on the mode
 * string given to the constructor. In "EXAM" mode, the question whose isAnswering flag is set gets
 * a blue background with white text, and the others are plain. In any other mode, each cell is
 * white, with green text when getResultType is "TRUE" and orange text otherwise. A tap on a cell
 * is passed to the OnButtonClickListener set through setListener, as that cell's position.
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
import com.privenix.bear_police_android.base.OnClickListener;
import com.privenix.bear_police_android.bean.QuestionInfosBean;

import java.util.List;

public class ChooseQuestionAdapter extends BaseAdapter {
    private Context context;
    private List<QuestionInfosBean> list;
    /**
     * Receives the position of a tapped cell. It must be set before any cell is tapped, because
     * the click handler in getView calls it without a null check.
     */
    private OnButtonClickListener listener;
    //type = EXAM为做题类型; 其他类型按答题结果显示
    private String type;

    public ChooseQuestionAdapter(List<QuestionInfosBean> list, Context context,String type) {
        this.list = list;
        this.context = context;
        this.type = type;
    }

    public void setListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return this.list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        QuestionInfosBean bean = this.list.get(position);
        ViewHolder holder;
        // A cell is inflated, and its TextView cached in a ViewHolder tag, only when convertView
        // is null; otherwise the cached holder is reused. Both colours are therefore set in every
        // branch below, to overwrite whatever the previous row left behind.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_choose_question, null);
            holder = new ViewHolder();
            holder.questionIndex = (TextView) convertView.findViewById(R.id.questionIndex);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.questionIndex.setText(bean.getQuestionNo());
        // The constant comes first, so a null type falls into the result-colouring branch instead
        // of throwing.
        if ("EXAM".equals(type)){
            if (bean.isAnswering()){
                holder.questionIndex.setBackgroundColor(ContextCompat.getColor(context,R.color.blue));
                holder.questionIndex.setTextColor(ContextCompat.getColor(context,R.color.white));
            } else {
                holder.questionIndex.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
                holder.questionIndex.setTextColor(ContextCompat.getColor(context,R.color.colorPrimaryText));
            }
        } else {
            holder.questionIndex.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
            // Any result type other than exactly "TRUE", including null, is shown in orange.
            if ("TRUE".equals(bean.getResultType())) {
                holder.questionIndex.setTextColor(ContextCompat.getColor(context, R.color.green));
            } else {
                holder.questionIndex.setTextColor(ContextCompat.getColor(context, R.color.orange1));
            }
        }

        // A fresh listener is attached on every bind, so the captured position always matches the
        // row this recycled cell now shows.
        holder.questionIndex.setOnClickListener(new OnClickListener() {
            public void onNoDoubleClick(View v) {
                listener.onClick(position);
            }
        });
        return convertView;
    }

    private final class ViewHolder {
        TextView questionIndex;

    }


    public interface OnButtonClickListener {
        void onClick(int position);
    }
}
