/*
 * A plain mutable holder that is filled through setters. Each String field starts as null and
 * purchaseState as 0 until it is set. purchaseToken can be set but cannot be read back through
 * this class, while the other five fields each have a getter. Nothing checks that the fields
 * belong to the same purchase, so callers must fill them consistently from one purchase before the
 * object is kept.
 */
package com.ralsatec.global.bean;

/**
 * A purchase the server has not confirmed yet, kept to be sent again.
 */
public class NotifyOrderFailPurchase {
    private String orderId;
    private String signature;
    private String originalJson;
    /**
     * purchaseState is an int whose meaning is set by the code that fills it; it reads 0 until
     * setPurchaseState is called.
     */
    private int purchaseState;
    private String purchaseToken;
    private String obfuscatedAccountId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    public void setObfuscatedAccountId(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }
}
