package com.pelnemex.sdk.http.bean;

/**
 * One row of the coin ranking; coin is a decimal number as text.
 */
public class TimeCoinRankItem {
    private String userName;
    private String coin;

    public String getUserName() {
        return userName;
    }

    public String getCoin() {
        return coin;
    }
}
