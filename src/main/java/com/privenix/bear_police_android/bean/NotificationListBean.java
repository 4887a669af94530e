/*
 * Holds a list of NotificationAnnouncementListBean entries. getList returns the stored reference,
 * which is null until set.
 */
package com.privenix.bear_police_android.bean;

import java.util.List;

public class NotificationListBean {
    private List<NotificationAnnouncementListBean> list;

    public List<NotificationAnnouncementListBean> getList() {
        return list;
    }

    public void setList(List<NotificationAnnouncementListBean> list) {
        this.list = list;
    }
}
