package com.pelnemex.sdk.data;

/**
 * Values handed from a screen to the request it sends.
 */
public class CoinInfo {
    public static String tradePassword;
    public static String newTradePassword;
    public static String pendingNickname;
    public static double extractAmount;
}
