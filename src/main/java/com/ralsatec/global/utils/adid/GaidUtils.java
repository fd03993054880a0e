package com.ralsatec.global.utils.adid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.appset.AppSet;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.Logger;

/**
 * The advertising id and the app set id, asked from Google Play services. Each answer is kept:
 * the advertising id in memory (getCachedGaid) and both on the device (InstallReferrerUtils'
 * local ids); a failed ask answers "".
 */
public class GaidUtils {
    static final String KEY_GAID = "hgGaid";
    static final String KEY_APP_SET_ID = "hgAppSetId";
    private static String sGaid = "";

    public static String getCachedGaid() {
        return sGaid;
    }

    /**
     * Asks off the main thread (Play services refuse it there); the listener hears the id on the
     * main thread.
     */
    public static void getGaid(Context context, final IResultListener listener) {
        final Context app = context.getApplicationContext();
        new Thread(() -> {
            String id = "";
            try {
                id = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
                sGaid = id;
                ConfigUtil.writeConfig2SharedPreferences(app, KEY_GAID, id);
            } catch (Exception e) {
                Logger.d("hgsdk", "advertising id not available: " + e);
            }
            final String answer = id;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) listener.onRet(answer);
            });
        }).start();
    }

    public static void getGaidNew(Context context, IResultListener listener) {
        getGaid(context, listener);
    }

    public static void getAppSetId(Context context, final IResultListener listener) {
        final Context app = context.getApplicationContext();
        AppSet.getClient(app).getAppSetIdInfo().addOnCompleteListener(task -> {
            String id = task.isSuccessful() ? task.getResult().getId() : "";
            if (task.isSuccessful()) ConfigUtil.writeConfig2SharedPreferences(app, KEY_APP_SET_ID, id);
            if (listener != null) listener.onRet(id);
        });
    }
}
