/*
 * Plain holder for the code, message and data of a server reply, filled field by field by
 * BaseCallBack.parseNetworkResponse.
 */
package com.privenix.bear_police_android.base;

/**
 * Every response of the server: {"code","msg","data"}. data holds the JSON text of the response's
 * data member, or its plain text where that member is a JSON string (a date, for instance).
 */
public class BaseBean {
    //回复码 0成功，-1失败
    private int code;
    //提示信息
    private String msg;
    //数据
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
