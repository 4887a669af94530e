/*
 * Shows short toasts and skips null messages.
 */
package com.privenix.bear_police_android.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司提示
 */
public class ToastUitl {

    /**
     * A null message shows nothing.
     */
    public static void showToast(Context context, String msg) {
        if (msg == null) return;
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
