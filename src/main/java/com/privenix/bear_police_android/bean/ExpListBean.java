/*
 * Holds a list of ExpBean entries; the field is null until set.
 */
package com.privenix.bear_police_android.bean;

import java.util.List;

public class ExpListBean {
    List<ExpBean> list;

    public List<ExpBean> getList() {
        return list;
    }

    public void setList(List<ExpBean> list) {
        this.list = list;
    }
}
