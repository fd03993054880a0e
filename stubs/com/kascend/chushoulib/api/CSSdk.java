/*
 * Stand-in for the ChuShou live-streaming SDK, not rebuilt here: keeps the registered app id and
 * the activity its live page was last opened over; opening it unregistered is refused.
 */
package com.kascend.chushoulib.api;

import android.app.Activity;
import android.content.Context;

public class CSSdk {
    public static String appId;
    public static Activity shownOver;

    public static void registerApp(Context context, String id) {
        appId = id;
    }

    public static void showActivity(Activity activity) {
        if (appId == null) {
            throw new IllegalStateException("registerApp first");
        }
        shownOver = activity;
    }
}
