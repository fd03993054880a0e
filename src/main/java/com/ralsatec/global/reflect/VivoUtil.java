package com.ralsatec.global.reflect;

import android.content.Context;

import com.vivo.unionsdk.open.VivoUnionSDK;

/**
 * The vivo union SDK, set up with the app id only when packaged.
 */
public class VivoUtil {
    private static final String SDK = "com.vivo.unionsdk.open.VivoUnionSDK";

    public static void initVivoSdk(Context context, String appId) {
        if (VendorSdk.present(SDK)) VivoUnionSDK.initSdk(context, appId, false);
    }
}
