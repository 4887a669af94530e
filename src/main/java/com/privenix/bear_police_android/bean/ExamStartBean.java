/*
 * Carries the figures shown before an exam starts: question counts per type, time length, total
 * score, start time, and the exam and submit status codes. All of these are Strings with plain
 * accessors. Because the codes are strings, callers must compare them with equals against "0", "1"
 * or "2" rather than as integers.
 */
package com.privenix.bear_police_android.bean;

public class ExamStartBean {
    //选择题数量
    private String choiceQuestionNum;
    //多选题数量
    private String multiChoiceQuestionNum;
    //判断题数量
    private String decideQuestionNum;
    //考试时长
    private String examTimeLength;
    //考试总分
    private String total;
    //考试开始时间
    private String startTime;
    //考试状态 0:已开启  1:已结束
    private String examStatus;
    //提交状态 0：已提交 1：未提交  2:编辑中
    private String submitStatus;

    public String getChoiceQuestionNum() {
        return choiceQuestionNum;
    }

    public void setChoiceQuestionNum(String choiceQuestionNum) {
        this.choiceQuestionNum = choiceQuestionNum;
    }

    public String getMultiChoiceQuestionNum() {
        return multiChoiceQuestionNum;
    }

    public void setMultiChoiceQuestionNum(String multiChoiceQuestionNum) {
        this.multiChoiceQuestionNum = multiChoiceQuestionNum;
    }

    public String getDecideQuestionNum() {
        return decideQuestionNum;
    }

    public void setDecideQuestionNum(String decideQuestionNum) {
        this.decideQuestionNum = decideQuestionNum;
    }

    /**
     * No unit is fixed here; the value is returned exactly as set.
     */
    public String getExamTimeLength() {
        return examTimeLength;
    }

    public void setExamTimeLength(String examTimeLength) {
        this.examTimeLength = examTimeLength;
    }

    /**
     * The total is stored independently of the counts; nothing here derives it from or checks it
     * against them.
     */
    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getExamStatus() {
        return examStatus;
    }

    public void setExamStatus(String examStatus) {
        this.examStatus = examStatus;
    }

    public String getSubmitStatus() {
        return submitStatus;
    }

    public void setSubmitStatus(String submitStatus) {
        this.submitStatus = submitStatus;
    }
}
