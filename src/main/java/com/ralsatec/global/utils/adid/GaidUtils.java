package com.ralsatec.global.utils.adid;

import android.content.Context;

import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.utils.Logger;

/**
 * The advertising id comes from Google Play services, which this build does not package: the
 * listener hears an empty id.
 */
public class GaidUtils {
    private static String sGaid = "";

    public static String getCachedGaid() {
        return sGaid;
    }

    public static void getGaid(Context context, IResultListener listener) {
        Logger.d("hgsdk", "advertising id not available");
        if (listener != null) listener.onRet(sGaid);
    }

    public static void getGaidNew(Context context, IResultListener listener) {
        getGaid(context, listener);
    }

    public static void getAppSetId(Context context, IResultListener listener) {
        getGaid(context, listener);
    }
}
