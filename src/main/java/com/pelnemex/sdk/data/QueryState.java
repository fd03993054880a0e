/*
 * Holds the one shared chain query and its last answers as plain fields. A typed setter records
 * text, type and reload flag together. A page reads needsReload to decide whether to send the
 * query again, then calls markRestored so later openings reuse the stored answers.
 */
package com.pelnemex.sdk.data;

import com.pelnemex.sdk.http.bean.BlockHeightItem;
import com.pelnemex.sdk.http.bean.LastBlockInfo;
import com.pelnemex.sdk.http.bean.TransactionItem;
import com.pelnemex.sdk.http.bean.TransactionResultByHash;

/**
 * The chain query the query pages share: its text and type (1 hash, 2 address, 3 block, 0 none),
 * whether the page that opens must send it again, and the answers last loaded.
 */
public class QueryState {
    /**
     * Starts empty, and setQuery maps a null text to empty, so getQuery never returns null.
     */
    private String query = "";
    /**
     * Stays 0 until one of the three typed setters runs; each of them fixes it to 1, 2 or 3.
     */
    private int queryType;
    /**
     * Only the typed setters raise it and only markRestored lowers it.
     */
    private boolean reload;
    private LastBlockInfo lastBlockInfo;
    private TransactionResultByHash hashResult;
    private BlockHeightItem blockResult;
    private String balance;
    private TransactionItem[] transactions;
    private int resultCount;

    /**
     * A new query replaces text, type and flag but leaves the stored answers as they are until
     * their own setters run.
     */
    private void setQuery(String text, int type, boolean reload) {
        this.query = text == null ? "" : text;
        this.queryType = type;
        this.reload = reload;
    }

    public void setHashQuery(String hash, boolean reload) {
        setQuery(hash, 1, reload);
    }

    public void setAddressQuery(String address, boolean reload) {
        setQuery(address, 2, reload);
    }

    public void setBlockQuery(String block, boolean reload) {
        setQuery(block, 3, reload);
    }

    public String getQuery() {
        return query;
    }

    public int getQueryType() {
        return queryType;
    }

    public boolean needsReload() {
        return reload;
    }

    public void markRestored() {
        reload = false;
    }

    public LastBlockInfo getLastBlockInfo() {
        return lastBlockInfo;
    }

    public void setLastBlockInfo(LastBlockInfo info) {
        lastBlockInfo = info;
    }

    public TransactionResultByHash getHashResult() {
        return hashResult;
    }

    public void setHashResult(TransactionResultByHash result) {
        hashResult = result;
    }

    public BlockHeightItem getBlockResult() {
        return blockResult;
    }

    public void setBlockResult(BlockHeightItem result) {
        blockResult = result;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public TransactionItem[] getTransactions() {
        return transactions;
    }

    public void setTransactions(TransactionItem[] list) {
        transactions = list;
    }

    public int getResultCount() {
        return resultCount;
    }

    public void setResultCount(int count) {
        resultCount = count;
    }
}
