package com.ralsatec.global.reflect;

import android.content.Context;

import com.huawei.agconnect.AGConnectInstance;

/**
 * HUAWEI AppGallery Connect, set up only when packaged.
 */
public class HmsUtil {
    private static final String SDK = "com.huawei.agconnect.AGConnectInstance";

    public static void initAGConnect(Context context) {
        if (VendorSdk.present(SDK)) AGConnectInstance.initialize(context);
    }
}
