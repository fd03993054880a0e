package com.pelnemex.sdk.util;

import android.os.SystemClock;

public class ClickUtils {
    private static final long MIN_INTERVAL_MILLIS = 500;
    private static long lastClick;

    /**
     * True for a tap that comes within half a second of the one before.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClick < MIN_INTERVAL_MILLIS;
        lastClick = now;
        return fast;
    }
}
