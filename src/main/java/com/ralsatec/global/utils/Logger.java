/*
 * Static logging front for the SDK: each level method writes to logcat, then passes the same tag,
 * message and level letter ("D", "I", "W", "E") to the LogStore. Storing starts only once init has
 * captured a context, so calls made before init reach logcat alone.
 */
package com.ralsatec.global.utils;

import android.content.Context;
import android.util.Log;

import com.ralsatec.global.oversea.LogStore;

/**
 * The SDK's log: to logcat and, from init on, into the log store.
 */
public class Logger {
    private static final String TAG = "hgsdk";
    private static Context sContext;

    public static void init(Context context) {
        // The application context is kept rather than the caller's, so this static field never
        // holds an Activity.
        sContext = context.getApplicationContext();
    }

    private static void store(String tag, String msg, String level) {
        if (sContext != null) LogStore.getInstance(sContext).add(tag, msg, level);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into "null" for logcat, while the store still
        // receives the raw value.
        Log.d(tag, String.valueOf(msg));
        store(tag, msg, "D");
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        store(tag, msg, "I");
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
        store(tag, msg, "W");
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        store(tag, msg, "E");
    }
}
