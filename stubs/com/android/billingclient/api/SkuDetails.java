// Stand-in for Google Play Billing (com.android.billingclient): billing is not rebuilt.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    /** The stand-in knows no product names: the title is the product id. */
    public String getTitle() {
        return sku;
    }

    public String getPrice() {
        String[] p = PlayStore.prices.get(sku);
        return p == null ? null : p[0];
    }

    public String getPriceCurrencyCode() {
        String[] p = PlayStore.prices.get(sku);
        return p == null ? null : p[1];
    }
}
