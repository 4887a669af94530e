/*
 * A singleton that passes receiver registration, unregistration and sending straight to the given
 * Context, so every broadcast is system-wide. Unregistering must use the same receiver object that
 * was registered, and the platform throws if that receiver was never registered.
 */
package com.privenix.bear_police_android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 广播管理. Global broadcasts, so a receiver also gets the ones sent with Context.sendBroadcast.
 */
public class BroadCastManager {

    /**
     * Created eagerly; it holds no state, so the single instance only gives callers one point of
     * access.
     */
    private static final BroadCastManager instance = new BroadCastManager();

    public static BroadCastManager getInstance() {
        return instance;
    }

    public void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    public void sendBroadCast(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }
}
