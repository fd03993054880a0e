// Stand-in for Google Play Billing (com.android.billingclient): billing is not rebuilt.
// Answers from PlayStore's state on the main thread, as the library does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** Features this store has: product details ("fff") and subscriptions. */
    private static final List<String> FEATURES = Arrays.asList("fff", "subscriptions");

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds with no checks; Play Billing's builder throws when no purchases listener is set.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private static BillingResult result(int code, String msg) {
        return new BillingResult(code, msg);
    }

    private BillingResult ok() {
        return ready ? result(BillingResponseCode.OK, "") : result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Connects at once and always reports OK; this stub never calls onBillingServiceDisconnected,
     * unlike the library, which calls it when its link to the Play service drops.
     */
    public void startConnection(BillingClientStateListener l) {
        ready = true;
        main.post(() -> l.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) return ok();
        return FEATURES.contains(feature) ? ok() : result(BillingResponseCode.FEATURE_NOT_SUPPORTED, feature);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.products) {
            if (p.productType.equals(PlayStore.products.get(p.productId))) list.add(new ProductDetails(p.productId, p.productType));
        }
        BillingResult r = ok();
        main.post(() -> l.onProductDetailsResponse(r, list));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            if (params.type.equals(PlayStore.products.get(sku))) list.add(new SkuDetails(sku, params.type));
        }
        BillingResult r = ok();
        main.post(() -> l.onSkuDetailsResponse(r, list));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase p : PlayStore.owned) {
            if (params.productType.equals(PlayStore.products.get(p.getProductId()))) list.add(p);
        }
        BillingResult r = ok();
        main.post(() -> l.onQueryPurchasesResponse(r, ready ? list : Collections.<Purchase>emptyList()));
    }

    /** The user cancels unless a test said buyNext; an unconsumed one-time product is already owned. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Shows no purchase screen and ignores the activity; the outcome comes only from PlayStore
        // state, giving ITEM_ALREADY_OWNED for any owned purchase of the product.
        if (!ready) return ok();
        String productId = params.skuDetails != null ? params.skuDetails.getSku()
                : params.productDetailsParams.get(0).productDetails.getProductId();
        for (Purchase p : PlayStore.owned) {
            if (p.getProductId().equals(productId)) {
                main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED, "owned"), null));
                return ok();
            }
        }
        if (!PlayStore.takeBuy()) {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "user cancelled"), null));
            return ok();
        }
        try {
            Purchase p = PlayStore.purchase(context.getPackageName(), productId, params.obfuscatedAccountId);
            PlayStore.owned.add(p);
            main.post(() -> listener.onPurchasesUpdated(ok(), Collections.singletonList(p)));
            return ok();
        } catch (JSONException e) {
            return result(BillingResponseCode.ERROR, e.getMessage());
        }
    }

    private Purchase owned(String token) {
        for (Purchase p : PlayStore.owned) {
            if (p.getPurchaseToken().equals(token)) return p;
        }
        return null;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        Purchase p = ready ? owned(params.purchaseToken) : null;
        if (p != null) PlayStore.owned.remove(p);
        BillingResult r = !ready ? ok() : p == null ? result(BillingResponseCode.ITEM_NOT_OWNED, "not owned") : ok();
        main.post(() -> l.onConsumeResponse(r, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        Purchase p = ready ? owned(params.purchaseToken) : null;
        BillingResult r = !ready ? ok() : p == null ? result(BillingResponseCode.ITEM_NOT_OWNED, "not owned") : ok();
        if (p != null) {
            try {
                PlayStore.owned.set(PlayStore.owned.indexOf(p),
                        PlayStore.signed(new JSONObject(p.getOriginalJson()).put("acknowledged", true)));
            } catch (JSONException e) {
                r = result(BillingResponseCode.ERROR, e.getMessage());
            }
        }
        BillingResult answer = r;
        main.post(() -> l.onAcknowledgePurchaseResponse(answer));
    }
}
