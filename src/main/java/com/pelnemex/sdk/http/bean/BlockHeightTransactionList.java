/*
 * Holds one transaction of a block, its hash and its from and to addresses as text, with getters
 * only.
 */
package com.pelnemex.sdk.http.bean;

/**
 * One transaction in a block.
 */
public class BlockHeightTransactionList {
    private String txHash;
    private String from;
    private String to;

    public String getTxHash() {
        return txHash;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }
}
