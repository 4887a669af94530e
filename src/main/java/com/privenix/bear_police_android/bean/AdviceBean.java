/*
 * Feedback entry persisted through the easydao BaseEntity base, with @Column marking the stored
 * fields; id is the only column not declared nullable = true.
 */
package com.privenix.bear_police_android.bean;

import com.yuyh.easydao.annotation.Column;
import com.yuyh.easydao.base.BaseEntity;

public class AdviceBean extends BaseEntity {
    @Column
    private String id;
    //意见内容
    @Column(nullable = true)
    private String content;
    //提交时间
    @Column(nullable = true)
    private String createTime;
    //回复状态 0:未回复 1:已回复
    @Column(nullable = true)
    private String replyStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getReplyStatus() {
        return replyStatus;
    }

    public void setReplyStatus(String replyStatus) {
        this.replyStatus = replyStatus;
    }
}
