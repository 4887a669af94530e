/*
 * Holds a package-private list of StudyGardenBean entries, which is null until setList stores one.
 */
package com.privenix.bear_police_android.bean;

import java.util.List;

public class StudyGardenListBean {

    List<StudyGardenBean> list;

    public List<StudyGardenBean> getList() {
        return list;
    }

    public void setList(List<StudyGardenBean> list) {
        this.list = list;
    }
}
