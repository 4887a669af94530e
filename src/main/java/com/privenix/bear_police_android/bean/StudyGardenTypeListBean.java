/*
 * Holds a package-private list of StudyGardenTypeBean entries, and getList returns the stored
 * reference, or null before setList.
 */
package com.privenix.bear_police_android.bean;

import java.util.List;

public class StudyGardenTypeListBean {
    List<StudyGardenTypeBean> list;

    public List<StudyGardenTypeBean> getList() {
        return list;
    }

    public void setList(List<StudyGardenTypeBean> list) {
        this.list = list;
    }

}
