/*
 * Holds one block as read from the answer's JSON: its number, time and hashes as text, a
 * transaction count, and the block's transactions as a list. There are getters only.
 */
package com.pelnemex.sdk.http.bean;

import java.util.List;

/**
 * A block with its transactions.
 */
public class BlockHeightItem {
    private String blockNumber;
    private String blcokTimestamp;
    private String blockHash;
    private String parentHash;
    /**
     * Stored apart from the list; nothing here ties it to the list's size.
     */
    private int transactionsCount;
    private List<BlockHeightTransactionList> transactionsContentList;

    public String getBlockNumber() {
        return blockNumber;
    }

    public String getBlcokTimestamp() {
        return blcokTimestamp;
    }

    public String getBlockHash() {
        return blockHash;
    }

    public String getParentHash() {
        return parentHash;
    }

    public int getTransactionsCount() {
        return transactionsCount;
    }

    public List<BlockHeightTransactionList> getTransactionsContentList() {
        return transactionsContentList;
    }
}
