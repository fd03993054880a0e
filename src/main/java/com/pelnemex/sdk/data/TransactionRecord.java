package com.pelnemex.sdk.data;

import com.pelnemex.sdk.http.bean.TransactionItem;

import java.math.BigDecimal;

/**
 * An asset record: type (1, 4 rewards; 2 extraction; 3 purchase), amount (below 0 goes out),
 * status (0 waiting, 1 confirming, 2 failed, 3 done), progress 0..1, time in epoch seconds, and
 * for a chain transfer its transaction, addresses and block.
 */
public class TransactionRecord {
    private int type;
    private String title;
    private String productName;
    private BigDecimal amount = BigDecimal.ZERO;
    private int txStatus;
    private float progress;
    private String time;
    private String txId;
    private String fromAddress;
    private String toAddress;
    private String block;
    private String note;
    private int isLargeZero;

    public TransactionRecord() {
    }

    /** The record of a wallet transaction (the wallet's records list). */
    public TransactionRecord(TransactionItem item) {
        txId = item.getTxHash();
        block = item.getBlockNumber();
        fromAddress = item.getFromAddress();
        toAddress = item.getToAddress();
        amount = new BigDecimal(item.getAmount());
        time = item.getTime();
        txStatus = item.getTxStatus();
        progress = item.getTxProgress();
        isLargeZero = item.getIsLargeZero();
        note = item.getNote();
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getProductName() {
        return productName;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public int getStatus() {
        return txStatus;
    }

    public int getTxStatus() {
        return txStatus;
    }

    public float getProgress() {
        return progress;
    }

    public String getTime() {
        return time;
    }

    public String getTxId() {
        return txId;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public String getBlock() {
        return block;
    }

    public String getNote() {
        return note;
    }

    public int getIsLargeZero() {
        return isLargeZero;
    }
}
