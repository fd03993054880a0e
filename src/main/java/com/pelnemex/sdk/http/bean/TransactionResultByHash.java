package com.pelnemex.sdk.http.bean;

/**
 * A transaction looked up by its hash; amount is a decimal number as text.
 */
public class TransactionResultByHash {
    private String blockNumber;
    private String timestamp;
    private String from;
    private String to;
    private String amount;

    public String getBlockNumber() {
        return blockNumber;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getAmount() {
        return amount;
    }
}
