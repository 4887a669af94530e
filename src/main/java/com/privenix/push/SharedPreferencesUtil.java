/*
 * Passes saving and reading on to the app's SharedPreferencesUtil, so push code and app code share
 * one file and the same typing rule: a value is read back with the type of the default given.
 */
package com.privenix.push;

import android.content.Context;

/**
 * 推送模块的本地存储: the app's util.SharedPreferencesUtil, so both read and write one preferences file.
 */
public class SharedPreferencesUtil {

    public static void saveData(Context context, String key, Object data) {
        com.privenix.bear_police_android.util.SharedPreferencesUtil.saveData(context, key, data);
    }

    public static Object getData(Context context, String key, Object defValue) {
        return com.privenix.bear_police_android.util.SharedPreferencesUtil.getData(context, key, defValue);
    }
}
