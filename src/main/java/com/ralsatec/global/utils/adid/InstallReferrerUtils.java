package com.ralsatec.global.utils.adid;

import android.content.Context;

import com.ralsatec.global.listener.IBridgeListener;

/**
 * Ids kept on the device; none without the ad services, so the listener hears an empty pair.
 */
public class InstallReferrerUtils {
    public static void getAppSetIdLocal(Context context, IBridgeListener<Void, String[]> listener) {
        if (listener != null) listener.onResult(new String[]{"", ""});
    }

    public static void getGaidLocal(Context context, IBridgeListener<Void, String[]> listener) {
        if (listener != null) listener.onResult(new String[]{GaidUtils.getCachedGaid(), ""});
    }

    public static String getFacebookInstallReferer(Context context, String appId) {
        return "";
    }
}
