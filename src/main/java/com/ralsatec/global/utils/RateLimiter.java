package com.ralsatec.global.utils;

import android.os.SystemClock;

import java.util.EnumMap;
import java.util.Map;

/**
 * Refuses a call of the same kind within a second of the last accepted one.
 */
public class RateLimiter {
    private static final long INTERVAL_MS = 1000;

    public enum RateLimitType {
        ACCOUNT_CANCELLATION, INIT, PAY
    }

    private static final Map<RateLimitType, Long> sLast = new EnumMap<>(RateLimitType.class);

    public static synchronized boolean isTooFrequent(RateLimitType type) {
        long now = SystemClock.elapsedRealtime();
        Long last = sLast.get(type);
        if (last != null && now - last < INTERVAL_MS) return true;
        sLast.put(type, now);
        return false;
    }
}
