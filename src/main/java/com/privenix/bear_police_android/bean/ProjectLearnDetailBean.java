/*
 * Holds the detail record of one learning item as plain private fields, each read and written only
 * through its own getter and setter, with no validation, derived values or cross-field logic. A
 * value changes only when its setter is called, so the object reflects whatever its producer last
 * stored. Numeric and boolean fields start at 0, 0.0f or false, and string fields start at null
 * until set, so a reader cannot tell an unset count from a real zero.
 */
package com.privenix.bear_police_android.bean;

public class ProjectLearnDetailBean {

    /**
     * A numeric id, unlike browseLogId and impressionId below, which are kept as strings.
     */
    private int id;
    private String title;
    private String content;
    private int learnType;
    private String videoUrl;
    private String postDate;
    private int collectNum;
    private int browseNum;
    private String contentUrl;
    private int impressionStatus;
    private int learningStatus;
    /**
     * This is the only fractional value here, while readTime further down is a whole int, so the
     * two cannot be swapped without a conversion.
     */
    private float learningTimeLength;
    private String impressionContent;
    /**
     * It is read through isCollect rather than getCollect, following the JavaBeans naming for
     * boolean properties.
     */
    private boolean collect;
    private String browseLogId;
    private String impressionId;
    private int readTime;

    public String getImpressionAuditStatus() {
        return impressionAuditStatus;
    }

    public void setImpressionAuditStatus(String impressionAuditStatus) {
        this.impressionAuditStatus = impressionAuditStatus;
    }

    /**
     * It is declared after its accessors, and Java resolves fields wherever they appear in the
     * class body, so this order has no effect.
     */
    private String impressionAuditStatus;

    public String getIsWriteImpression() {
        return isWriteImpression;
    }

    public void setIsWriteImpression(String isWriteImpression) {
        this.isWriteImpression = isWriteImpression;
    }

    /**
     * This is a String despite its is-prefixed name, so callers compare its text instead of
     * testing it as a flag, and its getter is getIsWriteImpression.
     */
    private String isWriteImpression;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLearnType() {
        return learnType;
    }

    public void setLearnType(int learnType) {
        this.learnType = learnType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getPostDate() {
        return postDate;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public void setBrowseNum(int browseNum) {
        this.browseNum = browseNum;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public int getImpressionStatus() {
        return impressionStatus;
    }

    public void setImpressionStatus(int impressionStatus) {
        this.impressionStatus = impressionStatus;
    }

    public int getLearningStatus() {
        return learningStatus;
    }

    public void setLearningStatus(int learningStatus) {
        this.learningStatus = learningStatus;
    }

    public float getLearningTimeLength() {
        return learningTimeLength;
    }

    public void setLearningTimeLength(float learningTimeLength) {
        this.learningTimeLength = learningTimeLength;
    }

    public String getImpressionContent() {
        return impressionContent;
    }

    public void setImpressionContent(String impressionContent) {
        this.impressionContent = impressionContent;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public String getBrowseLogId() {
        return browseLogId;
    }

    public void setBrowseLogId(String browseLogId) {
        this.browseLogId = browseLogId;
    }

    public String getImpressionId() {
        return impressionId;
    }

    public void setImpressionId(String impressionId) {
        this.impressionId = impressionId;
    }

    public int getReadTime() {
        return readTime;
    }

    public void setReadTime(int readTime) {
        this.readTime = readTime;
    }
}
