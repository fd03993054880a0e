/*
 * Helpers for Google Play purchases outside a single pay flow. startQueryTimer and stopQueryTimer
 * only delegate to CommonUtils, and queryTicket runs queryPurchases on a throwaway ThirdGoogle.
 * getSkuDetailsList opens its own BillingClient to learn which product ids the store knows.
 * handleNotifyOrder posts a purchase to NOTIFY_ORDER and drops it from PurchaseTable once the
 * server accepts it.
 */
package com.ralsatec.global.third.google;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.ralsatec.global.config.ApiConfig;
import com.ralsatec.global.domain.ApiResponse;
import com.ralsatec.global.http.HttpCallback;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.listener.ISkuDetailsListener;
import com.ralsatec.global.oversea.PurchaseTable;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.RequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The server check of a Google purchase (NOTIFY_ORDER), and the one purchase-query timer: the
 * retry of the purchases the server has not confirmed (CommonUtils.checkPurchaseTable). A pay
 * stops it while it runs.
 */
public class ThirdGoogleUtil {
    private static final String TAG = "hgsdk.ThirdGoogleUtil";

    public static void startQueryTimer(Activity activity) {
        CommonUtils.checkPurchaseTable(activity);
    }

    public static void stopQueryTimer() {
        CommonUtils.stopCheckPurchaseTable();
    }

    /** Looks for purchases the store holds unconsumed and checks each with the server now. */
    public static void queryTicket(Activity activity) {
        // The ThirdGoogle built here is never stored in ThirdController, so no activity result is
        // forwarded to it.
        new ThirdGoogle(activity).queryPurchases();
    }

    /** The products of the list the store knows, by their ids. */
    public static void getSkuDetailsList(Activity activity, final List<String> skus, final ISkuDetailsListener listener) {
        // A separate client whose purchases listener does nothing, because it only queries product
        // details. Pending purchases are enabled, as the billing library requires before build.
        final BillingClient client = BillingClient.newBuilder(activity).setListener((r, p) -> { }).enablePendingPurchases().build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    listener.onFailed(result.getDebugMessage());
                    return;
                }
                // Only in-app products are queried, so subscription ids are not returned.
                client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP).setSkusList(skus).build(),
                        (r, list) -> {
                            // The connection is ended as soon as the answer arrives and before the
                            // listener runs, so each call opens and closes its own connection.
                            client.endConnection();
                            if (r.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
                                listener.onFailed(r.getDebugMessage());
                                return;
                            }
                            // Only the ids the store knows come back. Asking for ["gem_100",
                            // "gem_500"] when only "gem_100" exists gives onSuccess(["gem_100"]),
                            // not a failure.
                            List<String> found = new ArrayList<>();
                            for (SkuDetails d : list) found.add(d.getSku());
                            listener.onSuccess(found);
                        });
            }

            @Override
            public void onBillingServiceDisconnected() {
                listener.onFailed("billing service disconnected");
            }
        });
    }

    /** Answers "success" when the server confirms the purchase, else the server's message. */
    public static void handleNotifyOrder(final Activity activity, final Purchase purchase, final IResultListener listener) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("status", purchase.getPurchaseState());
        map.put("signature", purchase.getSignature());
        map.put("data", purchase.getOriginalJson());
        map.put("amount", 0);
        map.put("currency", "");
        map.put("hgOrderNum", purchase.getAccountIdentifiers().getObfuscatedAccountId());
        map.put("orderId", purchase.getOrderId());
        RequestUtils.request(activity, ApiConfig.ApiEndpoint.NOTIFY_ORDER.getUrl(), map,
                new HttpCallback<ApiResponse>(ApiResponse.class) {
                    @Override
                    public void onSuccess(ApiResponse result, boolean fromCache) {
                        // Only a confirmed purchase is removed from PurchaseTable; on failure it
                        // stays there.
                        PurchaseTable.getInstance(activity).removePurchaseByOrderId(purchase.getOrderId());
                        listener.onRet("success");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Logger.d(TAG, "notify order failed " + code + " " + msg);
                        // The listener gets the code and message as one string, for example code 2
                        // and "timeout" give "code:2 msg:timeout".
                        listener.onRet("code:" + code + " msg:" + msg);
                    }
                });
    }
}
