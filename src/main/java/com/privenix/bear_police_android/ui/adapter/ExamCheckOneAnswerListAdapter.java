/*
 * Renders the options of a single-choice exam question as radio rows labelled with the item, a
 * dot, then the content. Checking a row, directly or by tapping it, calls select, which marks that
 * option, clears every other option in the shared list and redraws. It then reports
 * QUESTION_ONE_SELECT and the position to the CheckAnswerInterface. When type is "ANALYSIS", rows
 * are made non-clickable, so stored answers are only displayed.
 */
package com.privenix.bear_police_android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.CheckAnswerInterface;
import com.privenix.bear_police_android.bean.OptionListBean;
import com.privenix.bear_police_android.constant.AppConstant;

import java.util.List;

/**
 * 我的考试页面选择单选类型题目适配器
 */
public class ExamCheckOneAnswerListAdapter extends BaseAdapter {
    private Context context;
    private List<OptionListBean> list;
    private CheckAnswerInterface checkAnswerInterface;
    private String type;
    /**
     * Reassigned on every getView call, so it refers only to the option of the row bound most
     * recently.
     */
    OptionListBean bean;

    public void setCheckAnswerInterface(CheckAnswerInterface checkAnswerInterface){
        this.checkAnswerInterface = checkAnswerInterface;
    }
    public ExamCheckOneAnswerListAdapter(List<OptionListBean> list, Context context,String type) {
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

        // Views are looked up once per inflated row and cached in the tag; listeners,
        // clickability, checked state and text are all reset below on every bind.
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_my_exam_check_one_answer_layout,null);
            holder=new ViewHolder();
            /**顯示內容*/
            holder.answerContentTextView=(TextView) convertView.findViewById(R.id.answerContentTextView);
            holder.answerCheckRadioButton=(RadioButton) convertView.findViewById(R.id.answerCheckRadioButton);
            holder.checkAnswerLinearLayout=(LinearLayout) convertView.findViewById(R.id.checkAnswerLinearLayout);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder) convertView.getTag();
        }

        // 因为该ViewHolder如果会在匿名内部类中被用到，那么就需要申明为fianl。
        final ViewHolder finalHolder = holder;
        // A row tap only ever checks the radio button and never unchecks it, so one option stays
        // selected until another is picked.
        holder.checkAnswerLinearLayout.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                boolean currentSelectState = finalHolder.answerCheckRadioButton.isChecked();
                if (!currentSelectState) {
                    finalHolder.answerCheckRadioButton.setChecked(true);
                }
            }
        });
        holder.answerCheckRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking reports nothing; only the option that becomes checked updates the
                // list and notifies the interface.
                if (isChecked) {
                    select(position);
                    if (checkAnswerInterface!=null) {
                        // The position identifies the chosen option, so the answer-text argument
                        // is left empty.
                        checkAnswerInterface.checkAnswer(AppConstant.QUESTION_ONE_SELECT, position, "");
                    }
                }
            }
        });
        // type must not be null, because equals is called on it.
        if (type.equals("ANALYSIS")){
            holder.checkAnswerLinearLayout.setClickable(false);
            holder.answerCheckRadioButton.setClickable(false);
        }else {
            holder.checkAnswerLinearLayout.setClickable(true);
            holder.answerCheckRadioButton.setClickable(true);
        }
        // The checked state comes from the bean, so a recycled radio button reflects this option's
        // stored choice.
        holder.answerCheckRadioButton.setChecked(bean.isCheck());
        // For example, an option with item "C" shows as "C." followed by its content.
        holder.answerContentTextView.setText(new StringBuilder(bean.getItems())
                .append(".")
                .append(bean.getContent()));
        return convertView;
    }

    private final class ViewHolder{
        LinearLayout checkAnswerLinearLayout;
        RadioButton answerCheckRadioButton;
        TextView answerContentTextView;

    }
    /**
     * Makes option i the only checked one. If it is already checked the list is left unchanged;
     * otherwise it is set and every other index is cleared. notifyDataSetChanged runs either way,
     * redrawing all rows. For example, with option 2 checked, select(0) leaves option 0 true and
     * options 1 and 2 false.
     */
    public void select(int i){
        if (!list.get(i).isCheck()){
            list.get(i).setCheck(true);
            for (int x=0;x<list.size();x++){
                if (x!=i){
                    list.get(x).setCheck(false);
                }
            }
        }
        notifyDataSetChanged();
    }

}
