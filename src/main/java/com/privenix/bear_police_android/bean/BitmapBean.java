/*
 * Carries a captcha Bitmap together with a status code; callers check that code is 0 before they
 * use the bitmap.
 */
package com.privenix.bear_police_android.bean;

import android.graphics.Bitmap;

/**
 * Captcha image decoded from a response body; code is 0 when the bytes decoded, -1 when they did not.
 */
public class BitmapBean {
    private Bitmap bitmap;
    //0:成功 -1:失败
    private int code;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
