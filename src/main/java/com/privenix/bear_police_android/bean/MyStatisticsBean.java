/*
 * Holds a user's statistics: login count, summed learning time, finished and total study counts,
 * finished and total impression counts, and study scope browse count. Every value is a String, so
 * a ratio needs parsing first. For example, "3" finished of "8" gives 37.5% only after conversion
 * to numbers.
 */
package com.privenix.bear_police_android.bean;

public class MyStatisticsBean {
    private String loginCount;
    private String learningTimeSum;
    private String studyFinishedCount;
    private String studyAllCount;
    private String impressionFinishedCount;
    private String impressionAllCount;
    private String studyScopeBrowseNum;

    public String getLoginCount() {
        return loginCount;
    }

    public void setLoginCount(String loginCount) {
        this.loginCount = loginCount;
    }

    public String getLearningTimeSum() {
        return learningTimeSum;
    }

    public void setLearningTimeSum(String learningTimeSum) {
        this.learningTimeSum = learningTimeSum;
    }

    /**
     * Nothing checks this against studyAllCount, so a finished count above the total is accepted
     * as set.
     */
    public String getStudyFinishedCount() {
        return studyFinishedCount;
    }

    public void setStudyFinishedCount(String studyFinishedCount) {
        this.studyFinishedCount = studyFinishedCount;
    }

    public String getStudyAllCount() {
        return studyAllCount;
    }

    public void setStudyAllCount(String studyAllCount) {
        this.studyAllCount = studyAllCount;
    }

    public String getImpressionFinishedCount() {
        return impressionFinishedCount;
    }

    public void setImpressionFinishedCount(String impressionFinishedCount) {
        this.impressionFinishedCount = impressionFinishedCount;
    }

    public String getImpressionAllCount() {
        return impressionAllCount;
    }

    public void setImpressionAllCount(String impressionAllCount) {
        this.impressionAllCount = impressionAllCount;
    }

    public String getStudyScopeBrowseNum() {
        return studyScopeBrowseNum;
    }

    public void setStudyScopeBrowseNum(String studyScopeBrowseNum) {
        this.studyScopeBrowseNum = studyScopeBrowseNum;
    }
}
