package com.ralsatec.global.reflect;

import android.content.Context;

public class VivoUtil {
    public static void initVivoSdk(Context context, String appId) {
        VendorSdk.present("com.vivo.unionsdk.open.VivoUnionSDK");
    }
}
