/*
 * Holds one exam's answer analysis: identifiers, start and end times, pause count, time length,
 * exam name, the choice, multi-choice and decide grades, and the list of QuestionInfosBean
 * entries. Every scalar value is stored as a String with a plain getter and setter and no checks,
 * so callers parse numbers themselves.
 */
package com.privenix.bear_police_android.bean;

import java.util.List;

public class AnalysisBean {
    private String examId;
    private String paperId;
    private String startTime;
    private String endTime;
    /**
     * Kept as a String here, whereas AppDBExam stores its pause count as an int, so copying
     * between the two needs a conversion.
     */
    private String pauseNum;
    private String examTimeLength;
    private String examName;
    private String choiceGrade;
    private String multiChoiceGrade;
    private String decideGrade;
    /**
     * Null until set. getQuestionInfos hands back the same list reference that was set, not a
     * copy.
     */
    private List<QuestionInfosBean> questionInfos;

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPauseNum() {
        return pauseNum;
    }

    public void setPauseNum(String pauseNum) {
        this.pauseNum = pauseNum;
    }

    public String getExamTimeLength() {
        return examTimeLength;
    }

    public void setExamTimeLength(String examTimeLength) {
        this.examTimeLength = examTimeLength;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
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
