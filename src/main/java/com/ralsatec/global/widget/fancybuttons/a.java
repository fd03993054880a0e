package com.ralsatec.global.widget.fancybuttons;

import android.content.Context;
import android.os.Build;

/**
 * The client info sent with email requests: device id, model and Android version.
 */
public class a {
    public static String b(Context context) {
        return DeviceUtils.deviceId(context) + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE;
    }
}
