/*
 * Holds an exam result: the score, the pass level and the time span, all kept as strings.
 */
package com.privenix.bear_police_android.bean;

public class ExamResultBean {
    /**
     * getGrade is the score field; its accessors are therefore getGetGrade and setGetGrade.
     */
    private String getGrade;
    //0:不及格 1:及格 2:优秀
    private String resultStatus;
    private String startTime;
    private String endTime;

    public String getGetGrade() {
        return getGrade;
    }

    public void setGetGrade(String getGrade) {
        this.getGrade = getGrade;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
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
}
