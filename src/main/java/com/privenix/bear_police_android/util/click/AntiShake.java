/*
 * Drops a repeated tap on the same target within one second, using one last target and one last
 * time shared by every caller.
 */
package com.privenix.bear_police_android.util.click;

/**
 * 防止重复点击
 */
public class AntiShake {

    private static final long INTERVAL = 1000;
    private static Object lastTarget;
    private static long lastTime;

    /**
     * true when the same target was tapped less than a second ago: the caller drops that tap.
     */
    public static boolean check(Object target) {
        long now = System.currentTimeMillis();
        // Targets are compared by identity, so a tap on another target in between resets the
        // check: quick taps on A, then B, then A all pass. The time is updated even for a dropped
        // tap, so taps 0.9 s apart are all dropped after the first.
        boolean repeated = target == lastTarget && now - lastTime < INTERVAL;
        lastTarget = target;
        lastTime = now;
        return repeated;
    }
}
