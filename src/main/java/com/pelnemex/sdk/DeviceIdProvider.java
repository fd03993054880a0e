package com.pelnemex.sdk;

import android.os.Build;

import com.misaza.time.wallet.basiclib.util.Tools;

/**
 * The device code sent with logins and orders: a hash of the device's build fields, the same on
 * every start.
 */
public class DeviceIdProvider {
    public static String getDeviceId() {
        return Tools.getMD5(Build.BRAND + Build.DEVICE + Build.MODEL + Build.BOARD + Build.FINGERPRINT);
    }
}
