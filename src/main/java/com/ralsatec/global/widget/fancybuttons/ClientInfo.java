package com.ralsatec.global.widget.fancybuttons;

import android.content.Context;
import android.os.Build;

/**
 * The client info sent with email requests: device id, model and Android version.
 */
public class ClientInfo {
    public static String get(Context context) {
        return DeviceUtils.deviceId(context) + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE;
    }
}
