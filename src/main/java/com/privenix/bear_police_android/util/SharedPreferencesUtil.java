/*
 * Keys here are shared between the app code and the push code. A key must be written and read with
 * the same type throughout.
 */
package com.privenix.bear_police_android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储. One preferences file, which the push module's SharedPreferencesUtil also uses. A value is
 * stored by its type (String, Integer or Boolean) and read back typed like the default.
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "bear_police";

    public static void saveData(Context context, String key, Object data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        // The checks run in the order Integer, Boolean, then text. A Long or Float is stored as
        // its text, so 5L is saved as "5" and must be read back with a String default.
        if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else {
            editor.putString(key, data == null ? null : data.toString());
        }
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // getData right after this sees the new value.
        editor.apply();
    }

    /**
     * Returns the stored value, or defValue when the key is absent.
     */
    public static Object getData(Context context, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The type of the default picks the getter. Reading a key stored as another type makes
        // SharedPreferences throw a ClassCastException, for example a key saved as "1" and read
        // with the default 0.
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        }
        // A null default returns the stored string, or null when the key is absent.
        return sp.getString(key, defValue == null ? null : defValue.toString());
    }
}
