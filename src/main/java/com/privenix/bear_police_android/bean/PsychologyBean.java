/*
 * Wraps a list of ListBean entries, and the outer class only stores and returns that list
 * reference, which stays null until setList is called. Each ListBean is a getter/setter record
 * that also extends the easydao BaseEntity. Five of its fields (id, title, createTime, videoUrl
 * and readed) carry that library's @Column annotation, and the rest carry none. Several fields are
 * typed Object, so whatever value was stored comes back unchanged, and callers must check its
 * runtime type before using it.
 */
package com.privenix.bear_police_android.bean;

import com.yuyh.easydao.annotation.Column;
import com.yuyh.easydao.base.BaseEntity;

import java.util.List;

public class PsychologyBean {

    /**
     * getList hands out the same list object that was set, with no copy, so changes made through
     * it are seen by every holder of this bean.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * It is static, so instances exist without any outer PsychologyBean.
     */
    public static class ListBean extends BaseEntity{

        @Column
        private String id;
        @Column
        private String title;
        private String content;
        private String delStatus;
        private String creatorId;
        @Column
        private String createTime;
        private Object createTimeQueryFrom;
        private Object createTimeQueryTo;
        /**
         * This is the only column marked nullable = true, and the other four annotations use the
         * library defaults.
         */
        @Column(nullable = true)
        private String videoUrl;
        private String postStatus;
        private Object attachmentId;
        /**
         * readNumber and notReadNumber are independent ints, and nothing here keeps them
         * consistent with each other or with readed.
         */
        private int readNumber;
        private int notReadNumber;
        private Object departmentId;
        private Object contentUrl;
        /**
         * This primitive reads false when never set, and it is exposed as isReaded and setReaded.
         */
        @Column private boolean readed;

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getDelStatus() {
            return delStatus;
        }

        public void setDelStatus(String delStatus) {
            this.delStatus = delStatus;
        }

        public String getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(String creatorId) {
            this.creatorId = creatorId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public Object getCreateTimeQueryFrom() {
            return createTimeQueryFrom;
        }

        public void setCreateTimeQueryFrom(Object createTimeQueryFrom) {
            this.createTimeQueryFrom = createTimeQueryFrom;
        }

        public Object getCreateTimeQueryTo() {
            return createTimeQueryTo;
        }

        public void setCreateTimeQueryTo(Object createTimeQueryTo) {
            this.createTimeQueryTo = createTimeQueryTo;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getPostStatus() {
            return postStatus;
        }

        public void setPostStatus(String postStatus) {
            this.postStatus = postStatus;
        }

        public Object getAttachmentId() {
            return attachmentId;
        }

        public void setAttachmentId(Object attachmentId) {
            this.attachmentId = attachmentId;
        }

        public int getReadNumber() {
            return readNumber;
        }

        public void setReadNumber(int readNumber) {
            this.readNumber = readNumber;
        }

        public int getNotReadNumber() {
            return notReadNumber;
        }

        public void setNotReadNumber(int notReadNumber) {
            this.notReadNumber = notReadNumber;
        }

        public Object getDepartmentId() {
            return departmentId;
        }

        public void setDepartmentId(Object departmentId) {
            this.departmentId = departmentId;
        }

        public Object getContentUrl() {
            return contentUrl;
        }

        public void setContentUrl(Object contentUrl) {
            this.contentUrl = contentUrl;
        }

        public boolean isReaded() {
            return readed;
        }

        public void setReaded(boolean readed) {
            this.readed = readed;
        }
    }
}
