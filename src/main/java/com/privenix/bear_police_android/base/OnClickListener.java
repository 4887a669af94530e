/*
 * Click listener that passes a click to onNoDoubleClick only when more than MIN_CLICK_DELAY_TIME
 * milliseconds have passed since the last click it passed on, timed with the elapsed-realtime
 * clock.
 */
package com.privenix.bear_police_android.base;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击的点击监听，两次点击间隔不足 MIN_CLICK_DELAY_TIME 时忽略后一次
 */
public abstract class OnClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    // 0 = never clicked, so the first click always goes through.
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.elapsedRealtime();
        // Clicks at 5000, 6000 and 6100 ms pass on the first and the last; a gap of exactly 1000
        // ms is dropped.
        if (lastClickTime == 0 || currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
