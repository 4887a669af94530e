/*
 * A stored message record: the @Column fields are declared as columns of a BaseEntity. The getters
 * and setters only copy values in and out, with no checks or conversions. type, bid and
 * subjectType are plain strings, so code that reads them compares them as text, not as numbers.
 * Fields marked nullable = true (bid, subjectType, title) are the ones allowed to be empty in a
 * stored row.
 */
package com.privenix.bear_police_android.bean;

import com.yuyh.easydao.annotation.Column;
import com.yuyh.easydao.base.BaseEntity;

public class MessageBean extends BaseEntity {
    @Column
    private String id;
    //消息类型 1:系统通知 2:专题学习 3:投诉建议 4:考试
    @Column
    private String type;
    //关联业务ID
    @Column(nullable = true)
    private String bid;
    //专题类型 1:视频
    @Column(nullable = true)
    private String subjectType;
    @Column(nullable = true)
    private String title;
    @Column
    private String createTime;
    /**
     * read is a column, so the read flag is stored with the row. url, just below, has no
     * annotation and is not declared as a column.
     */
    @Column
    private boolean read;
    //详情页地址
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getSubjectType() {
        return subjectType;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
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

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
