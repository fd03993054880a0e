package com.pelnemex.sdk.util.googleutil;

/**
 * A store product's details as the store shows them.
 */
public class GoogleProductInfo {
    private final String productName;
    private final String price;
    private final String currency;

    public GoogleProductInfo(String productName, String price, String currency) {
        this.productName = productName;
        this.price = price;
        this.currency = currency;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * Display text such as "US$1,299.00".
     */
    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }
}
