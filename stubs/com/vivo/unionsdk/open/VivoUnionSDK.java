/*
 * Stand-in for the vivo union SDK (not rebuilt): keeps the app id it was set up with.
 */
package com.vivo.unionsdk.open;

import android.content.Context;

public class VivoUnionSDK {
    private static String appId;

    public static void initSdk(Context context, String id, boolean debug) {
        appId = id;
    }

    public static String getAppId() {
        return appId;
    }
}
