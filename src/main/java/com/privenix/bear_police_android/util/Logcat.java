/*
 * Writes info-level log lines under one fixed tag.
 */
package com.privenix.bear_police_android.util;

import android.util.Log;

/**
 * 日志
 */
public class Logcat {

    private static final String TAG = "bear_police";

    public static void i(String msg) {
        // String.valueOf logs a null message as the text "null".
        Log.i(TAG, String.valueOf(msg));
    }
}
