/*
 * Caches one in-progress exam as an easydao entity so answering can resume where it stopped. Each
 * annotated field is a column. A row holds the question JSON, the answer JSON, the pause count and
 * pause flag, and the number answered so far. It also holds the last RecyclerView position, the
 * per-type grades, the timing strings and the owning userId. Getters and setters only copy values.
 */
package com.privenix.bear_police_android.bean;

import com.yuyh.easydao.annotation.Column;
import com.yuyh.easydao.base.BaseEntity;

public class AppDBExam extends BaseEntity {
    /*
    对当前进行编辑的数据进行数据缓存，实现断点继答
     */
    //考试ID
    @Column
    private String examId;
    //保存json
    @Column(nullable = true)
    private String jsonStr;
    //暂停次数
    @Column(nullable = true)
    private int pauseNum;
    //本次答卷开始时间
    @Column(nullable = true)
    private String startTime;
    //本次已答题目个数
    @Column(nullable = true)
    private int answerNum;
    //考卷最后做的题（RecyclerView的position）
    @Column(nullable = true)
    private int position;
    //本次考卷单选得分
    @Column(nullable = true)
    private String choiceGrade;
    //本次考卷多选得分
    @Column(nullable = true)
    private String multiChoiceGrade;
    //本次考卷判断得分
    @Column(nullable = true)
    private String decideGrade;
    //是否是暂停
    @Column(nullable = true)
    private boolean isPause;
    //考卷试题作答时间
    @Column(nullable = true)
    private String pauseTimes;
    //当前操作的用户id
    @Column(nullable = true)
    private String userId;
    //答案集合
    @Column(nullable = true)
    private String answerJson;
    //答卷提交时间
    @Column(nullable = true)
    private String submitTime;

    /**
     * examId is the only column declared without nullable = true.
     */
    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    /**
     * The int and boolean columns default to 0 and false on a new object. A freshly built row
     * therefore reads as zero pauses, zero answered, position 0 and not paused, even though these
     * columns are nullable.
     */
    public int getPauseNum() {
        return pauseNum;
    }

    public void setPauseNum(int pauseNum) {
        this.pauseNum = pauseNum;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(int answerNum) {
        this.answerNum = answerNum;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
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

    public boolean isPause() {
        return isPause;
    }

    public void setPause(boolean pause) {
        isPause = pause;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAnswerJson() {
        return answerJson;
    }

    public void setAnswerJson(String answerJson) {
        this.answerJson = answerJson;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getPauseTimes() {
        return pauseTimes;
    }

    public void setPauseTimes(String pauseTimes) {
        this.pauseTimes = pauseTimes;
    }
}
