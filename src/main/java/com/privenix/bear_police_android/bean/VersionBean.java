/*
 * Holds a version string, remark text and url as given. Nothing here parses or compares versions,
 * and the class is neither Serializable nor a stored entity.
 */
package com.privenix.bear_police_android.bean;

public class VersionBean {
    private String version;
    private String remark;
    private String url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
