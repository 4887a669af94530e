/*
 * One study item (a video or other content) stored as a BaseEntity. Its id, type id, title,
 * creation time and counters are columns. type, videoUrl, zipVideoUrl, content, collect and num
 * have no annotation, so they are not declared as columns and only live on the object. The
 * accessors copy values with no conversion.
 */
package com.privenix.bear_police_android.bean;

import com.yuyh.easydao.annotation.Column;
import com.yuyh.easydao.base.BaseEntity;

public class StudyGardenBean extends BaseEntity {
    @Column
    private String studyScopeId;
    @Column
    private String studyScopeTypeId;
    @Column
    private String title;
    @Column
    private String createTime;
    /**
     * browseNum and collectNum are boxed Integers, so they can be null. Assigning either to an int
     * unboxes it and throws a NullPointerException when it is null.
     */
    @Column
    private Integer browseNum;
    @Column
    private Integer collectNum;
    //1:视频
    private String type;
    /**
     * videoUrl and zipVideoUrl are two separate strings. Nothing here picks one over the other or
     * checks that either is set.
     */
    private String videoUrl;
    private String zipVideoUrl;
    private String content;
    /**
     * collect and num are primitives, so they default to false and 0. num is a separate counter
     * from the collectNum column, and nothing in this class keeps the two in step.
     */
    private boolean collect;
    //收藏数
    private int num;

    public String getStudyScopeId() {
        return studyScopeId;
    }

    public void setStudyScopeId(String studyScopeId) {
        this.studyScopeId = studyScopeId;
    }

    public String getStudyScopeTypeId() {
        return studyScopeTypeId;
    }

    public void setStudyScopeTypeId(String studyScopeTypeId) {
        this.studyScopeTypeId = studyScopeTypeId;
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

    public Integer getBrowseNum() {
        return browseNum;
    }

    public void setBrowseNum(Integer browseNum) {
        this.browseNum = browseNum;
    }

    public Integer getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(Integer collectNum) {
        this.collectNum = collectNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getZipVideoUrl() {
        return zipVideoUrl;
    }

    public void setZipVideoUrl(String zipVideoUrl) {
        this.zipVideoUrl = zipVideoUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
