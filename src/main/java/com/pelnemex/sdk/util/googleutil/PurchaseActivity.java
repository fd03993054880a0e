package com.pelnemex.sdk.util.googleutil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;
import java.util.List;

/**
 * Runs one billing flow for IabHelper.launchPurchaseFlow and answers its caller with
 * RESPONSE_CODE, and on a purchase INAPP_PURCHASE_DATA (the purchase JSON) and
 * INAPP_DATA_SIGNATURE.
 */
public class PurchaseActivity extends Activity implements PurchasesUpdatedListener {
    /**
     * Intent extra keys: SKU and PAYLOAD are read from the starting intent, and RESPONSE_CODE is
     * written into the answer.
     */
    static final String SKU = "sku", PAYLOAD = "payload", RESPONSE_CODE = "RESPONSE_CODE";
    /**
     * Built in onCreate and used by the async callbacks; answer ends its connection.
     */
    private BillingClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String sku = getIntent().getStringExtra(SKU);
        // The listener is this activity, so the store's purchase outcome arrives in
        // onPurchasesUpdated rather than in the launch call.
        client = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult r) {
                // A failed setup is answered at once with the setup's own code and no purchase.
                if (r.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    answer(r.getResponseCode(), null);
                    return;
                }
                // The flow needs a SkuDetails object, not just the id, so the one INAPP id is
                // looked up first.
                client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP)
                        .setSkusList(Collections.singletonList(sku)).build(), (q, list) -> {
                    // An empty lookup means the store knows no such product, and it is answered as
                    // ITEM_UNAVAILABLE.
                    if (list.isEmpty()) {
                        answer(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, null);
                        return;
                    }
                    BillingResult started = client.launchBillingFlow(PurchaseActivity.this, BillingFlowParams.newBuilder()
                            .setSkuDetails(list.get(0)).setObfuscatedAccountId(getIntent().getStringExtra(PAYLOAD)).build());
                    // On OK nothing is answered here: the activity stays open until
                    // onPurchasesUpdated reports the result.
                    if (started.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        answer(started.getResponseCode(), null);
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Losing the service at any point is answered as SERVICE_DISCONNECTED.
                answer(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, null);
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult r, List<Purchase> purchases) {
        // Only the first purchase is passed on; a null or empty list gives an answer with the code
        // alone.
        answer(r.getResponseCode(), purchases == null || purchases.isEmpty() ? null : purchases.get(0));
    }

    private void answer(int code, Purchase p) {
        Intent data = new Intent().putExtra(RESPONSE_CODE, code);
        if (p != null) {
            data.putExtra("INAPP_PURCHASE_DATA", p.getOriginalJson()).putExtra("INAPP_DATA_SIGNATURE", p.getSignature());
        }
        // The activity result is RESULT_OK even on failure; the caller must read the real outcome
        // from RESPONSE_CODE.
        setResult(RESULT_OK, data);
        client.endConnection();
        finish();
    }
}
