/*
 * Holds the extra fields of a push message behind getters only; with no setters or constructor,
 * whatever builds it has to set the fields directly. unreadNum stays 0 when it is never set.
 */
package com.privenix.push.bean;

/**
 * The extra data of a push message (its extraMap JSON).
 */
public class PushMessageResponse {
    //推送类型 1系统消息 2学习 3建议 4测试
    private String pushType;
    //业务id
    private String bId;
    //学习类型 1视频
    private String learningType;
    //未读消息数
    private int unreadNum;

    public String getPushType() {
        return pushType;
    }

    public String getbId() {
        return bId;
    }

    public String getLearningType() {
        return learningType;
    }

    public int getUnreadNum() {
        return unreadNum;
    }
}
