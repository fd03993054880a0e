/*
 * Writes events to LogStore under the tag "event". track and its two aliases log at level "I"; the
 * error methods log at "E". Extra values are joined with Arrays.toString, so track(ctx, "login",
 * "type", 2) stores "login [type, 2]", and with no extras only the event name is stored.
 */
package com.ralsatec.global.analyze;

import android.content.Context;

import com.ralsatec.global.oversea.LogStore;

import java.util.Arrays;

/**
 * Records SDK events, with their key-value pairs, in the log store.
 */
public class Analytics {
    public static void track(Context context, String event, Object... kv) {
        LogStore.getInstance(context).add("event", event + (kv.length == 0 ? "" : " " + Arrays.toString(kv)), "I");
    }

    public static void trackEvent(Context context, String event, Object... kv) {
        track(context, event, kv);
    }

    public static void logEvent(Context context, String event, Object... kv) {
        track(context, event, kv);
    }

    public static void trackError(Context context, String event, String error, Object... kv) {
        // Unlike track, the array is always appended, so a call with no extras ends in " []".
        LogStore.getInstance(context).add("event", event + " " + error + " " + Arrays.toString(kv), "E");
    }

    public static void logError(Context context, String event, Throwable e) {
        // The Throwable is added through its toString: its class name and message, without the
        // stack trace.
        LogStore.getInstance(context).add("event", event + " " + e, "E");
    }
}
