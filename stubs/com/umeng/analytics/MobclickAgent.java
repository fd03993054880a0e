/*
 * Stand-in for Umeng analytics (not rebuilt): counts page sessions; the page in front is the
 * last one resumed and not paused since.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static String resumed;
    public static int sessions;

    public static void onResume(Context context) {
        resumed = context.getClass().getName();
        sessions++;
    }

    public static void onPause(Context context) {
        if (context.getClass().getName().equals(resumed)) {
            resumed = null;
        }
    }
}
