/*
 * Stand-in for the xlog logger, not rebuilt here: writes to the Android log.
 */
package com.tencent.mars.xlog;

public class Log {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
