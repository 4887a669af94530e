/*
 * Stored entity for a collected study item, persisted through the easydao BaseEntity base, with
 * @Column marking the stored fields. studyScopeTypeName is the only column declared nullable.
 * Times and counts are kept as strings.
 */
package com.privenix.bear_police_android.bean;

import com.yuyh.easydao.annotation.Column;
import com.yuyh.easydao.base.BaseEntity;

public class CollectionStudyGardenBean extends BaseEntity {
    @Column
    private String id;
    @Column
    private String title;
    @Column
    private String createTime;
    /**
     * The counts are strings, so parse them before doing arithmetic; a non-numeric value makes
     * Integer.parseInt throw.
     */
    @Column
    private String browseNum;
    @Column
    private String collectNum;
    /**
     * collectId is a column separate from id, so the two can differ for the same item.
     */
    @Column
    private String collectId;
    @Column(nullable = true)
    private String studyScopeTypeName;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getBrowseNum() {
        return browseNum;
    }

    public void setBrowseNum(String browseNum) {
        this.browseNum = browseNum;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public String getCollectId() {
        return collectId;
    }

    public void setCollectId(String collectId) {
        this.collectId = collectId;
    }

    public String getStudyScopeTypeName() {
        return studyScopeTypeName;
    }

    public void setStudyScopeTypeName(String studyScopeTypeName) {
        this.studyScopeTypeName = studyScopeTypeName;
    }

    public int getCheckedType() {
        return checkedType;
    }

    public void setCheckedType(int checkedType) {
        this.checkedType = checkedType;
    }
}
