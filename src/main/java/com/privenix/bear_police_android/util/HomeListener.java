/*
 * Turns the system's close-dialogs broadcast into home-key callbacks by reading its "reason"
 * extra. startWatch registers the receiver on the stored Context and stopWatch unregisters it, so
 * the two calls must be paired; stopWatch without an earlier startWatch makes the platform throw.
 * onReceive reads the listener field on every broadcast, so the listener can be swapped at any
 * time.
 */
package com.privenix.bear_police_android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听 Home 键: the system closes its dialogs with reason "homekey" on a tap and "recentapps" on
 * a long press.
 */
public class HomeListener {

    /**
     * This context does the registering, so whatever Activity is passed in is held for as long as
     * this object lives.
     */
    private final Context context;
    private OnHomePressedListener listener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // A missing reason, any other reason, or a broadcast that arrives while no listener is
            // set is ignored.
            if (listener == null || reason == null) return;
            if (reason.equals("homekey")) {
                listener.onHomePressed();
            } else if (reason.equals("recentapps")) {
                listener.onHomeLongPressed();
            }
        }
    };

    public HomeListener(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stopWatch() {
        context.unregisterReceiver(receiver);
    }

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }
}
