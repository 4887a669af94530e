/*
 * Wraps a list of CollectionBean entries in a field named list, which stays null until it is set.
 */
package com.privenix.bear_police_android.bean;

import java.util.List;

public class CollectionListBean {
    private List<CollectionBean> list;

    public List<CollectionBean> getList() {
        return list;
    }

    public void setList(List<CollectionBean> list) {
        this.list = list;
    }
}
