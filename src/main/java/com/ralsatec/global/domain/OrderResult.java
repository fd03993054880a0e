package com.ralsatec.global.domain;

/**
 * The server's order for a payment: its number (hgOrderNum, handed to the store as the purchase's
 * account id), the product, price, and whether the product is a subscription (1) or not (0).
 */
public class OrderResult extends ApiResponse {
    private String hgOrderNum;
    private String goodsId;
    private double amount;
    private String currency;
    private int subscribe;

    public String getHgOrderNum() {
        return hgOrderNum;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public int getSubscribe() {
        return subscribe;
    }
}
