/*
 * One transaction of an address, with hash, block, addresses, amount, time and note as text, plus
 * a numeric status and progress. Only isLargeZero has a setter; the list fills it in after the
 * item is read, and the other fields keep the values read from the answer.
 */
package com.pelnemex.sdk.http.bean;

/**
 * One transaction of an address. txStatus: 0 waiting, 1 confirming, 2 failed, 3 done; txProgress
 * 0..1. isLargeZero is set by the list: 1 received, 2 sent.
 */
public class TransactionItem {
    private String txHash;
    private String blockNumber;
    private String fromAddress;
    private String toAddress;
    private String amount;
    private String time;
    private int txStatus;
    /**
     * A fraction from 0 to 1, per the class comment.
     */
    private float txProgress;
    private int isLargeZero;
    private String note;

    public String getTxHash() {
        return txHash;
    }

    public String getBlockNumber() {
        return blockNumber;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public String getAmount() {
        return amount;
    }

    public String getTime() {
        return time;
    }

    public int getTxStatus() {
        return txStatus;
    }

    public float getTxProgress() {
        return txProgress;
    }

    public int getIsLargeZero() {
        return isLargeZero;
    }

    /**
     * The only setter, for the received/sent mark of 1 or 2.
     */
    public void setIsLargeZero(int isLargeZero) {
        this.isLargeZero = isLargeZero;
    }

    public String getNote() {
        return note;
    }
}
