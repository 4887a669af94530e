/*
 * One notice in a notification list, stored as a BaseEntity. All four fields are required columns.
 * time is kept as a string, so any sorting or display formatting happens outside this class.
 */
package com.privenix.bear_police_android.bean;

import com.yuyh.easydao.annotation.Column;
import com.yuyh.easydao.base.BaseEntity;

public class NotificationAnnouncementListBean extends BaseEntity {
    @Column
    private String id;
    @Column
    private String title;
    @Column
    private String time;
    /**
     * read is a primitive boolean column, so an entry whose flag was never set counts as unread.
     */
    @Column
    private boolean read;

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
