/*
 * Wraps a list of law and regulation entries. Only the nested ListBean is persisted through the
 * easydao BaseEntity base; the outer holder is a plain object. In ListBean, source is the only
 * column declared nullable.
 */
package com.privenix.bear_police_android.bean;

import com.yuyh.easydao.annotation.Column;
import com.yuyh.easydao.base.BaseEntity;

import java.util.List;

public class LawRegulationBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean extends BaseEntity {
        @Column
        private String id;
        @Column
        private String title;
        @Column
        private String createTime;
        //发布部门
        @Column(nullable = true)
        private String source;
        //0:未读 1:已读
        @Column
        private String readFlag;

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

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getReadFlag() {
            return readFlag;
        }

        public void setReadFlag(String readFlag) {
            this.readFlag = readFlag;
        }
    }
}
