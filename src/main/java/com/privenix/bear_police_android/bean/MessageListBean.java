/*
 * Wraps a list of MessageBean under one list field, which stays null until setList is called.
 */
package com.privenix.bear_police_android.bean;

import java.util.List;

public class MessageListBean {
    private List<MessageBean> list;

    public List<MessageBean> getList() {
        return list;
    }

    public void setList(List<MessageBean> list) {
        this.list = list;
    }
}
