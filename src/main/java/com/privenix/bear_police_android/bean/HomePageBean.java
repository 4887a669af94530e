/*
 * Holds the home screen's data: a list of promotion entries, a list of notices and an
 * unread-message count. Both lists are null until they are set, and unreadNum is an int that
 * starts at 0.
 */
package com.privenix.bear_police_android.bean;

import java.util.List;

public class HomePageBean {
    //活动宣传
    private List<ActiveListBean> activeList;
    //通知公告
    private List<NotificationAnnouncementListBean> notificationAnnouncementList;
    //未读消息数
    private int unreadNum;

    public List<ActiveListBean> getActiveList() {
        return activeList;
    }

    public void setActiveList(List<ActiveListBean> activeList) {
        this.activeList = activeList;
    }

    public List<NotificationAnnouncementListBean> getNotificationAnnouncementList() {
        return notificationAnnouncementList;
    }

    public void setNotificationAnnouncementList(List<NotificationAnnouncementListBean> notificationAnnouncementList) {
        this.notificationAnnouncementList = notificationAnnouncementList;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    /**
     * Each promotion entry carries only an id and a picture address, both as strings.
     */
    public static class ActiveListBean {
        private String id;
        private String picUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }
    }
}
