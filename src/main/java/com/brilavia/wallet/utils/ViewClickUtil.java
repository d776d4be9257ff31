package com.brilavia.wallet.utils;

import android.os.SystemClock;

/**
 * Guards against double taps that would start the same action twice.
 */
public class ViewClickUtil {

    private static final long INTERVAL = 500;
    private static long lastClickTime = 0;
    private static int lastViewId = 0;

    /**
     * true when the same view was tapped less than 500 ms ago; a tap on another view always
     * passes. Example: taps on one button at 0, 300 and 900 ms give false, true, false.
     */
    public static boolean isFastDoubleClick(int viewId) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = viewId == lastViewId && now - lastClickTime < INTERVAL;
        lastViewId = viewId;
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }
}
