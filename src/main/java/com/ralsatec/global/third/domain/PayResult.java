/*
 * A plain holder filled through chained setters, each returning this, as in new
 * PayResult().setOrderId(id).setStatus(s). Of its fields, only orderId and hgOrderNum can be read
 * back through getters.
 */
package com.ralsatec.global.third.domain;

/**
 * What a pay channel gives back for a verified purchase.
 */
public class PayResult {
    private int status;
    private String orderId;
    private String signature;
    private String data;
    private double amount;
    private String hgOrderNum;
    private String currency;

    public PayResult setStatus(int status) {
        this.status = status;
        return this;
    }

    public PayResult setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public PayResult setSignature(String signature) {
        this.signature = signature;
        return this;
    }

    public PayResult setData(String data) {
        this.data = data;
        return this;
    }

    public PayResult setAmount(double amount) {
        this.amount = amount;
        return this;
    }

    public PayResult setHgOrderNum(String hgOrderNum) {
        this.hgOrderNum = hgOrderNum;
        return this;
    }

    public PayResult setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getHgOrderNum() {
        return hgOrderNum;
    }
}
