/*
 * Gates each Google call on a class-presence check; billing calls go to ThirdGoogleUtil only when
 * the billing client class exists.
 */
package com.ralsatec.global.reflect;

import android.app.Activity;
import android.content.Context;

import com.ralsatec.global.listener.ISkuDetailsListener;
import com.ralsatec.global.third.google.ThirdGoogleUtil;

import java.util.List;

/**
 * Google Play services and billing, reached only when they are packaged. The purchase-query timer
 * and the ticket query are ThirdGoogleUtil's.
 */
public class GoogleUtil {
    private static final String BILLING = "com.android.billingclient.api.BillingClient";

    /**
     * The context is unused; true means only that the Play services class is packaged, not that
     * services work on the device.
     */
    public static boolean isGooglePlayValid(Context context) {
        return VendorSdk.present("com.google.android.gms.common.GoogleApiAvailability");
    }

    public static void getSkuDetailsList(Activity activity, List<String> skus, ISkuDetailsListener listener) {
        // Without billing the listener hears onFailed at once, on the calling thread; a null
        // listener would throw here.
        if (!VendorSdk.present(BILLING)) listener.onFailed("google billing not available");
        else ThirdGoogleUtil.getSkuDetailsList(activity, skus, listener);
    }

    public static void startQueryTimer(Activity activity) {
        // Does nothing, without telling the caller, when billing is absent.
        if (VendorSdk.present(BILLING)) ThirdGoogleUtil.startQueryTimer(activity);
    }

    public static void queryTicket(Activity activity) {
        if (VendorSdk.present(BILLING)) ThirdGoogleUtil.queryTicket(activity);
    }
}
