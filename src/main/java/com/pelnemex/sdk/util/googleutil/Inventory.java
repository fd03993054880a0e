package com.pelnemex.sdk.util.googleutil;

import java.util.HashMap;
import java.util.Map;

/**
 * What a query found: owned purchases and product details, by product id.
 */
public class Inventory {
    final Map<String, Purchase> purchases = new HashMap<>();
    final Map<String, GoogleProductInfo> skuDetails = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public GoogleProductInfo getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}
