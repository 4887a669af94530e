/*
 * Stored exam entry, persisted through the easydao BaseEntity base. id, title and answered are the
 * columns not declared nullable, and the remaining columns may be absent. The grade and all times
 * are held as strings.
 */
package com.privenix.bear_police_android.bean;

import com.yuyh.easydao.annotation.Column;
import com.yuyh.easydao.base.BaseEntity;

public class ExamBean extends BaseEntity {
    //考试ID
    @Column
    private String id;
    @Column
    private String title;
    //得分，-1.0为未作答
    @Column(nullable = true)
    private String getGrade;
    @Column(nullable = true)
    private String examTime;
    @Column(nullable = true)
    private String finishTime;
    @Column(nullable = true)
    private String startTime;
    @Column(nullable = true)
    private String endTime;
    //本机是否已开始作答
    @Column
    private boolean answered;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The accessor is named getGetGrade because it follows the field getGrade.
     */
    public String getGetGrade() {
        return getGrade;
    }

    public void setGetGrade(String getGrade) {
        this.getGrade = getGrade;
    }

    public String getExamTime() {
        return examTime;
    }

    public void setExamTime(String examTime) {
        this.examTime = examTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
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

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }
}
