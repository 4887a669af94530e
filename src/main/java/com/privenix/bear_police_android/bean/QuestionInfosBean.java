/*
 * One exam question with its options, the answer fields and display state, all kept together. It
 * is Serializable, so a question can be passed between screens as a single object. type and
 * resultType are string codes, compared as text. answering and questionNo hold display state for
 * the current question, so they are not part of the question data itself.
 */
package com.privenix.bear_police_android.bean;

import java.io.Serializable;
import java.util.List;

public class QuestionInfosBean implements Serializable {
    private String questionId;
    private String title;
    //0:单选 1:多选 2:判断
    private String type;
    /**
     * optionList holds OptionListBean items, which are also Serializable. The list implementation
     * placed here must itself be serializable, or writing the question out fails.
     */
    private List<OptionListBean> optionList;
    /**
     * userSolution and solution are independent strings. Nothing in this class compares them or
     * derives resultType from them; resultType is stored exactly as set.
     */
    private String userSolution;
    private String solution;
    private String analysis;
    //TRUE:答对 FALSE:答错
    private String resultType;
    //是否当前作答的题
    private boolean answering;
    //题号
    private String questionNo;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<OptionListBean> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<OptionListBean> optionList) {
        this.optionList = optionList;
    }

    public String getUserSolution() {
        return userSolution;
    }

    public void setUserSolution(String userSolution) {
        this.userSolution = userSolution;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public boolean isAnswering() {
        return answering;
    }

    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    public String getQuestionNo() {
        return questionNo;
    }

    public void setQuestionNo(String questionNo) {
        this.questionNo = questionNo;
    }
}
