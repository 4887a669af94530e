/*
 * Wraps a list of CollectionStudyGardenBean entries in an easydao entity. The list field has no
 * @Column annotation.
 */
package com.privenix.bear_police_android.bean;

import com.yuyh.easydao.base.BaseEntity;

import java.util.List;

public class CollectionStudyGardenListBean extends BaseEntity {
    List<CollectionStudyGardenBean> list;

    public List<CollectionStudyGardenBean> getList() {
        return list;
    }

    public void setList(List<CollectionStudyGardenBean> list) {
        this.list = list;
    }
}
