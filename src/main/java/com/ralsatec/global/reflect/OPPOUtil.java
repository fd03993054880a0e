package com.ralsatec.global.reflect;

import android.content.Context;

public class OPPOUtil {
    public static void initOPPO(Context context, String secret) {
        VendorSdk.present("com.nearme.game.sdk.GameCenterSDK");
    }
}
