/*
 * Holds one exam's settings and questions as a single object: the server time, the duration in
 * minutes, the number of pauses allowed, the grade for each question type and the question list.
 * Every number is kept as a string, so each must be parsed before use.
 */
package com.privenix.bear_police_android.bean;

import java.util.List;

public class ExamDetailBean {
    private String examId;
    //服务器当前时间
    private String startTime;
    //考试时长（分钟）
    private String examTimeLength;
    //可暂停次数
    private String pauseNum;
    /**
     * The three grades for the question types are text, so parse them before adding up a score.
     */
    private String choiceGrade;
    private String multiChoiceGrade;
    private String decideGrade;
    /**
     * This list is null until it is set, so check it before iterating.
     */
    private List<QuestionInfosBean> questionInfos;

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getExamTimeLength() {
        return examTimeLength;
    }

    public void setExamTimeLength(String examTimeLength) {
        this.examTimeLength = examTimeLength;
    }

    public String getPauseNum() {
        return pauseNum;
    }

    public void setPauseNum(String pauseNum) {
        this.pauseNum = pauseNum;
    }

    public String getChoiceGrade() {
        return choiceGrade;
    }

    public void setChoiceGrade(String choiceGrade) {
        this.choiceGrade = choiceGrade;
    }

    public String getMultiChoiceGrade() {
        return multiChoiceGrade;
    }

    public void setMultiChoiceGrade(String multiChoiceGrade) {
        this.multiChoiceGrade = multiChoiceGrade;
    }

    public String getDecideGrade() {
        return decideGrade;
    }

    public void setDecideGrade(String decideGrade) {
        this.decideGrade = decideGrade;
    }

    public List<QuestionInfosBean> getQuestionInfos() {
        return questionInfos;
    }

    public void setQuestionInfos(List<QuestionInfosBean> questionInfos) {
        this.questionInfos = questionInfos;
    }
}
