package com.ralsatec.global.reflect;

import android.app.Activity;

/**
 * The customer-support chat SDK, reached only when packaged; without it the help dialog shows.
 */
public class AiHelpUtil {
    private static final String SDK = "net.aihelp.init.AIHelpSupport";

    public static void updateUserInfo(Activity activity) {
    }

    public static boolean showBotSupport() {
        return VendorSdk.present(SDK);
    }
}
