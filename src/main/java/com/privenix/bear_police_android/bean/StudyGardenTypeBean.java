/*
 * A plain holder for one type entry: an id, a display name and a picture URL. All three are
 * strings that stay null until their setters run, with no checks on their content.
 */
package com.privenix.bear_police_android.bean;

public class StudyGardenTypeBean {

    private String studyScopeTypeId;
    private String studyScopeTypeName;
    private String picUrl;

    public String getStudyScopeTypeId() {
        return studyScopeTypeId;
    }

    public void setStudyScopeTypeId(String studyScopeTypeId) {
        this.studyScopeTypeId = studyScopeTypeId;
    }

    public String getStudyScopeTypeName() {
        return studyScopeTypeName;
    }

    public void setStudyScopeTypeName(String studyScopeTypeName) {
        this.studyScopeTypeName = studyScopeTypeName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
