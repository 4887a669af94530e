/*
 * A user's profile fields, all held as strings, including the sex code. It is Serializable, so the
 * whole profile can be written into a Bundle or Intent extra. The accessors neither validate nor
 * format anything, so an empty or null field is passed through as given.
 */
package com.privenix.bear_police_android.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
    private String name;
    private String phone;
    //1:男 2:女
    private String sex;
    /**
     * idNumber and policeNo are strings, so leading zeros or letters in them survive unchanged.
     */
    private String idNumber;
    private String departmentName;
    private String dutyName;
    private String policeNo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDutyName() {
        return dutyName;
    }

    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }

    public String getPoliceNo() {
        return policeNo;
    }

    public void setPoliceNo(String policeNo) {
        this.policeNo = policeNo;
    }
}
