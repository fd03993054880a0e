package com.ralsatec.global.reflect;

import android.content.Context;

import com.nearme.game.sdk.GameCenterSDK;

/**
 * The OPPO game SDK, set up with the app secret only when packaged; the OPPO login needs it.
 */
public class OPPOUtil {
    private static final String SDK = "com.nearme.game.sdk.GameCenterSDK";

    public static void initOPPO(Context context, String secret) {
        if (VendorSdk.present(SDK)) GameCenterSDK.init(secret, context);
    }
}
