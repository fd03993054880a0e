package com.pelnemex.sdk.data;

/**
 * The server's order for a store purchase.
 */
public class TimeOrderData {
    private String timeOrderId;

    public String getTimeOrderId() {
        return timeOrderId;
    }
}
