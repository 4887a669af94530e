/*
 * Wraps a list of AdviceBean entries in a field named list, which stays null until it is set.
 */
package com.privenix.bear_police_android.bean;

import java.util.List;

public class AdviceListBean {
    private List<AdviceBean> list;

    public List<AdviceBean> getList() {
        return list;
    }

    public void setList(List<AdviceBean> list) {
        this.list = list;
    }
}
