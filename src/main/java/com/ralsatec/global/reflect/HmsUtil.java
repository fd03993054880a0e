package com.ralsatec.global.reflect;

import android.content.Context;

public class HmsUtil {
    public static void initAGConnect(Context context) {
        VendorSdk.present("com.huawei.agconnect.AGConnectInstance");
    }
}
