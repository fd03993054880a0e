/*
 * Holds the application context statically; getContext returns null until init has run.
 */
package com.pelnemex.sdk.app;

import android.content.Context;

/**
 * The application context, kept by SDKTool.init.
 */
public class AppContext {
    private static Context sContext;

    public static void init(Context context) {
        // The application context outlives every activity, so keeping it statically holds no
        // activity alive.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
