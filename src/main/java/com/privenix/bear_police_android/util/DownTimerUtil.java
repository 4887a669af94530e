/*
 * Wraps a CountDownTimer and passes each tick and the finish on to the TimerCallBack that is set
 * at the moment each one fires. The callback may be set before or after start, and ticks that fire
 * while no callback is set are silently dropped.
 */
package com.privenix.bear_police_android.util;

import android.os.CountDownTimer;

/**
 * 倒计时, reported to a TimerCallBack on the main thread.
 */
public class DownTimerUtil {

    private final CountDownTimer timer;
    private TimerCallBack timerCallBack;

    public DownTimerUtil(long millisInFuture, long countDownInterval) {
        // The length and the interval are fixed here, so a later start() runs the same full
        // countdown again.
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (timerCallBack != null) timerCallBack.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                if (timerCallBack != null) timerCallBack.onFinish();
            }
        };
    }

    public void setTimerCallBack(TimerCallBack timerCallBack) {
        this.timerCallBack = timerCallBack;
    }

    public void start() {
        timer.start();
    }

    public void cancel() {
        // After a cancel no more ticks arrive and onFinish is not delivered.
        timer.cancel();
    }

    public interface TimerCallBack {
        void onFinish();

        void onTick(long millisUntilFinished);
    }
}
