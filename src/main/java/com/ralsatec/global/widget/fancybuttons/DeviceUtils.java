/*
 * Static helpers that read device and app facts: language, app label, ANDROID_ID and a permission
 * check. The device id is read synchronously; the async variant answers its listener at once on
 * the calling thread and also returns the id.
 */
package com.ralsatec.global.widget.fancybuttons;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.ralsatec.global.listener.IResultListener;

import java.util.Locale;

/**
 * Device facts the SDK sends to its server.
 */
public class DeviceUtils {
    public static String getLanguage(Context context) {
        // Reads the JVM default locale, not the context's configuration, and gives a lowercase
        // language code such as "en".
        return Locale.getDefault().getLanguage();
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getDeviceId(Activity activity) {
        return deviceId(activity);
    }

    static String deviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing ANDROID_ID becomes "", so this method never returns null.
        return id == null ? "" : id;
    }

    public static String getDeviceIdAsync(Context context, IResultListener listener) {
        String id = deviceId(context);
        if (listener != null) listener.onRet(id);
        return id;
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
