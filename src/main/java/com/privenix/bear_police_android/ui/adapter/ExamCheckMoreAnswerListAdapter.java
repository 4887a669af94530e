/*
 * Renders the options of a multiple-choice exam question as checkbox rows labelled with the item,
 * a dot, then the content. Toggling a checkbox, directly or by tapping its row, stores the new
 * state in that OptionListBean. It then rebuilds the whole answer from all checked options in list
 * order and sends it, with QUESTION_MORE_SELECT and the position, to the CheckAnswerInterface.
 * When type is "ANALYSIS", rows are not clickable, so stored choices are only shown.
 */
package com.privenix.bear_police_android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.CheckAnswerInterface;
import com.privenix.bear_police_android.bean.OptionListBean;
import com.privenix.bear_police_android.constant.AppConstant;

import java.util.List;

/**
 * 我的考试页面选择多选类型题目适配器
 */
public class ExamCheckMoreAnswerListAdapter extends BaseAdapter {
    private Context context;
    private List<OptionListBean> list;
    private CheckAnswerInterface checkAnswerInterface;
    private String type;
    /**
     * Reassigned on every getView call, so it only holds the option of the row bound most
     * recently.
     */
    OptionListBean bean;


    public void setCheckAnswerInterface(CheckAnswerInterface checkAnswerInterface){
        this.checkAnswerInterface = checkAnswerInterface;
    }
    public ExamCheckMoreAnswerListAdapter(List<OptionListBean> list, Context context, String type) {
        this.list = list;
        this.context = context;
        this.type = type;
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
        bean=list.get(position);
        ViewHolder holder;

        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_my_exam_check_more_answer_layout,null);
            holder=new ViewHolder();
            /**顯示內容*/
            holder.answerContentTextView=(TextView) convertView.findViewById(R.id.answerContentTextView);
            holder.answerCheckBox=(CheckBox) convertView.findViewById(R.id.answerCheckBox);
            holder.checkAnswerLinearLayout=(LinearLayout) convertView.findViewById(R.id.checkAnswerLinearLayout);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }

        // 因为该ViewHolder如果会在匿名内部类中被用到，那么就需要申明为fianl。
        final ViewHolder finalHolder = holder;
        // Unlike the single-choice rows, a tap here flips the checkbox both ways. Each flip fires
        // the check handler below.
        holder.checkAnswerLinearLayout.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                boolean currentSelectState = finalHolder.answerCheckBox.isChecked();
                finalHolder.answerCheckBox.setChecked(!currentSelectState);
            }
        });
        holder.answerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    list.get(position).setCheck(true);
                } else {
                    list.get(position).setCheck(false);
                }
                // Built from the whole list rather than this row alone, so the callback always
                // receives the complete current answer. For example, with options A, B and C and A
                // and C checked, the loop yields "A,C,", which is trimmed to "A,C".
                String userAnswer = "";
                for (OptionListBean temp : list) {
                    // An item is skipped when its text already occurs anywhere in the string built
                    // so far, so a repeated label is added only once.
                    if (temp.isCheck() && !userAnswer.contains(temp.getItems())) {
                        userAnswer += temp.getItems() + ",";
                    }
                }
                // Removes the trailing comma. When nothing is checked the answer stays "", and it
                // is still reported.
                if (userAnswer.length() > 0) {
                    userAnswer = userAnswer.substring(0, userAnswer.length() - 1);
                }
                if (checkAnswerInterface != null) {
                    checkAnswerInterface.checkAnswer(AppConstant.QUESTION_MORE_SELECT,position, userAnswer);
                }
            }
        });
        // type must not be null, because equals is called on it.
        if (type.equals("ANALYSIS")){
            holder.checkAnswerLinearLayout.setClickable(false);
            holder.answerCheckBox.setClickable(false);
        }else {
            holder.checkAnswerLinearLayout.setClickable(true);
            holder.answerCheckBox.setClickable(true);
        }
        // The checked state is taken from the bean, so a recycled checkbox shows this option's
        // stored choice.
        holder.answerCheckBox.setChecked(bean.isCheck());
        // For example, an option with item "B" shows as "B." followed by its content.
        holder.answerContentTextView.setText(new StringBuilder(bean.getItems())
                .append(".")
                .append(bean.getContent()));
        return convertView;
    }

    private final class ViewHolder{
        LinearLayout checkAnswerLinearLayout;
        CheckBox answerCheckBox;
        TextView answerContentTextView;

    }
}
