/*
 * Wraps a Play Billing client for one-time products. startSetup connects; queryInventoryAsync and
 * querySkuDetailsAsync read owned purchases and product details into an Inventory; consumeAsync
 * uses a purchase up; launchPurchaseFlow starts PurchaseActivity. Each billing answer is turned
 * into an IabResult that carries the response code and debug message. The queries and consumption
 * all go through the same client connection, so setup must finish first. A single flag refuses a
 * second purchase until flagEndAsync clears it.
 */
package com.pelnemex.sdk.util.googleutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import org.json.JSONException;

import java.util.List;

/**
 * One product's purchase steps on the Play Billing client, answered to listeners. The purchase
 * sheet runs in PurchaseActivity, whose answer comes back to the caller's onActivityResult.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";
    private final BillingClient client;
    /**
     * When set, every billing result turned into an IabResult is logged with its code and debug
     * message.
     */
    private boolean debug;
    /**
     * Set by launchPurchaseFlow and cleared only by flagEndAsync. handleActivityResult leaves it
     * set, so the caller must call flagEndAsync after each purchase answer, or every later
     * purchase is refused.
     */
    private boolean purchaseInProgress;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface QuerySkuDetailsListener {
        void onQuerySkuDetailsFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * @param sku the product this helper buys; the key is checked by the caller (Security)
     */
    public IabHelper(Context context, String base64PublicKey, String sku) {
        // purchases come back through PurchaseActivity, not this client
        client = BillingClient.newBuilder(context.getApplicationContext())
                .setListener((r, purchases) -> { }).enablePendingPurchases().build();
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    private IabResult result(BillingResult r) {
        if (debug) Log.d(TAG, r.getResponseCode() + " " + r.getDebugMessage());
        return new IabResult(r.getResponseCode(), r.getDebugMessage());
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult r) {
                // The listener hears only the setup result.
                listener.onIabSetupFinished(result(r));
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /** Owned, unconsumed purchases of one-time products. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (r, list) -> {
                    Inventory inventory = new Inventory();
                    try {
                        for (com.android.billingclient.api.Purchase p : list) {
                            Purchase own = new Purchase(p.getOriginalJson(), p.getSignature());
                            // Purchases are keyed by sku, so when two owned purchases share a sku,
                            // only the later one in the list is kept.
                            inventory.purchases.put(own.getSku(), own);
                        }
                    } catch (JSONException e) {
                        // Unreadable purchase JSON ends the query with code -1002 and a null
                        // inventory, dropping any purchases already read.
                        listener.onQueryInventoryFinished(new IabResult(-1002, "Bad purchase data: " + e), null);
                        return;
                    }
                    // The billing result is passed on as it is. An error code with an empty list
                    // still gives an empty, non-null inventory.
                    listener.onQueryInventoryFinished(result(r), inventory);
                });
    }

    public void querySkuDetailsAsync(final QuerySkuDetailsListener listener, List<String> skus) {
        client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP).setSkusList(skus).build(),
                (r, list) -> {
                    Inventory inventory = new Inventory();
                    // Each product's title, formatted price and currency code become a
                    // GoogleProductInfo keyed by its sku.
                    for (SkuDetails d : list) {
                        inventory.skuDetails.put(d.getSku(),
                                new GoogleProductInfo(d.getTitle(), d.getPrice(), d.getPriceCurrencyCode()));
                    }
                    listener.onQuerySkuDetailsFinished(result(r), inventory);
                });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // Consumption goes by the purchase's token, and the listener gets back the same Purchase
        // object along with the result.
        client.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getToken()).build(),
                (r, token) -> listener.onConsumeFinished(purchase, result(r)));
    }

    /**
     * Opens the purchase sheet for the sku, with the payload as the purchase's account id; the
     * answer comes to act's onActivityResult under requestCode. One purchase at a time.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnPurchaseFinishedListener listener,
                                   String payload) {
        // A second launch while one is running is refused at once with code -1009 and a null
        // purchase, without opening the sheet.
        if (purchaseInProgress) {
            listener.onIabPurchaseFinished(new IabResult(-1009, "Another purchase is in progress"), null);
            return;
        }
        purchaseInProgress = true;
        act.startActivityForResult(new Intent(act, PurchaseActivity.class)
                .putExtra(PurchaseActivity.SKU, sku).putExtra(PurchaseActivity.PAYLOAD, payload), requestCode);
    }

    /** The store's response code in the purchase sheet's answer. */
    public int handleActivityResult(Intent data) {
        // A missing code counts as BillingResponseCode.ERROR. The in-progress flag is not cleared
        // here.
        return data.getIntExtra(PurchaseActivity.RESPONSE_CODE, BillingClient.BillingResponseCode.ERROR);
    }

    public void flagEndAsync() {
        purchaseInProgress = false;
    }

    public void dispose() {
        client.endConnection();
    }
}
