/*
 * Stand-in for HUAWEI AppGallery Connect's core (not rebuilt): keeps that it was set up;
 * getInstance() is null before.
 */
package com.huawei.agconnect;

import android.content.Context;

public class AGConnectInstance {
    private static AGConnectInstance instance;

    public static synchronized void initialize(Context context) {
        if (instance == null) instance = new AGConnectInstance();
    }

    public static AGConnectInstance getInstance() {
        return instance;
    }
}
