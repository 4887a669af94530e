/*
 * Holds one favourited item: its id, title, post date, collect and browse counts, collect id,
 * learn type and learning status. Every field but checkedType carries @Column, and only learnType
 * is declared nullable. checkedType has no annotation and is an int, so a new bean starts at 0.
 */
package com.privenix.bear_police_android.bean;

import com.yuyh.easydao.annotation.Column;
import com.yuyh.easydao.base.BaseEntity;

public class CollectionBean extends BaseEntity {
    @Column
    private String id;
    @Column
    private String title;
    @Column
    private String postDate;
    @Column
    private String collectNum;
    @Column
    private String browseNum;
    @Column
    private String collectId;
    @Column(nullable = true)
    private String learnType;
    @Column
    private String learningStatus;
    private int checkedType;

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

    public String getPostDate() {
        return postDate;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    /**
     * collectNum and browseNum are Strings, so incrementing them needs parsing first, for example
     * "12" to 12 and back.
     */
    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public String getBrowseNum() {
        return browseNum;
    }

    public void setBrowseNum(String browseNum) {
        this.browseNum = browseNum;
    }

    public String getCollectId() {
        return collectId;
    }

    public void setCollectId(String collectId) {
        this.collectId = collectId;
    }

    public String getLearnType() {
        return learnType;
    }

    public void setLearnType(String learnType) {
        this.learnType = learnType;
    }

    public String getLearningStatus() {
        return learningStatus;
    }

    public void setLearningStatus(String learningStatus) {
        this.learningStatus = learningStatus;
    }

    public int getCheckedType() {
        return checkedType;
    }

    public void setCheckedType(int checkedType) {
        this.checkedType = checkedType;
    }
}
