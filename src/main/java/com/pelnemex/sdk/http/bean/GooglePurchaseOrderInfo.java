package com.pelnemex.sdk.http.bean;

/**
 * The store's purchase JSON, sent to the server as text.
 */
public class GooglePurchaseOrderInfo {
    private String originalJson;

    public GooglePurchaseOrderInfo(String originalJson) {
        this.originalJson = originalJson;
    }
}
