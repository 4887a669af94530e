// Stand-in for EasyDAO (com.yuyh.easydao): its log helper.
package com.yuyh.easydao.utils;

import android.util.Log;

public class LogUtils {

    public static void i(String msg) {
        Log.i("EasyDAO", String.valueOf(msg));
    }
}
