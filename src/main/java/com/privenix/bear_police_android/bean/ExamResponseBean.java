/*
 * Holds a list of ExamBean entries in a field named data, which stays null until it is set.
 */
package com.privenix.bear_police_android.bean;

import java.util.List;

/**
 * The exam list arrives under "data", not "list".
 */
public class ExamResponseBean {
    private List<ExamBean> data;

    public List<ExamBean> getData() {
        return data;
    }

    public void setData(List<ExamBean> data) {
        this.data = data;
    }
}
