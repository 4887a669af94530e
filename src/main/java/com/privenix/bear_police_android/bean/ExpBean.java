/*
 * Stored entry for a written reflection on a topic, persisted through the easydao BaseEntity base.
 * subjectId, title and status are the columns not declared nullable, while impressionId, content
 * and auditStatus may be absent.
 */
package com.privenix.bear_police_android.bean;

import com.yuyh.easydao.annotation.Column;
import com.yuyh.easydao.base.BaseEntity;

public class ExpBean extends BaseEntity {
    //心得ID
    @Column(nullable = true)
    private String impressionId;
    //专题ID
    @Column
    private String subjectId;
    @Column
    private String title;
    @Column(nullable = true)
    private String content;
    //0:未完成 1:已完成
    @Column
    private String status;
    //审核状态
    @Column(nullable = true)
    private String auditStatus;

    public String getImpressionId() {
        return impressionId;
    }

    public void setImpressionId(String impressionId) {
        this.impressionId = impressionId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }
}
