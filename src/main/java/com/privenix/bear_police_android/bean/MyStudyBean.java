/*
 * Holds the user's own study list as a list of ListBean rows. The outer class is a plain holder
 * with no column annotations, and list stays null until setList is called. Each ListBean carries
 * the counters and status codes of one study item as ints, and endTime is the only nullable
 * column.
 */
package com.privenix.bear_police_android.bean;

import com.yuyh.easydao.annotation.Column;
import com.yuyh.easydao.base.BaseEntity;

import java.util.List;

public class MyStudyBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean extends BaseEntity {
        @Column
        private String id;
        @Column
        private String title;
        @Column
        private String postDate;
        @Column
        private int browseNum;
        @Column
        private int collectNum;
        //1:视频 2:文章
        @Column
        private int learnType;
        //-1:未学习 0:进行中 1:完成学习
        @Column
        private int learningStatus;
        //完成时间
        @Column(nullable = true)
        private String endTime;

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

        public int getBrowseNum() {
            return browseNum;
        }

        public void setBrowseNum(int browseNum) {
            this.browseNum = browseNum;
        }

        public int getCollectNum() {
            return collectNum;
        }

        public void setCollectNum(int collectNum) {
            this.collectNum = collectNum;
        }

        public int getLearnType() {
            return learnType;
        }

        public void setLearnType(int learnType) {
            this.learnType = learnType;
        }

        public int getLearningStatus() {
            return learningStatus;
        }

        public void setLearningStatus(int learningStatus) {
            this.learningStatus = learningStatus;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
