package com.pelnemex.sdk.data;

import com.pelnemex.sdk.http.bean.TransactionItem;

import java.util.ArrayList;
import java.util.List;

/** The asset records loaded so far, the record a page shows, and the query a record seeds. */
public class TransactionStore {
    private TransactionItem[] items;

    /** The wallet's records page last loaded (may be null). */
    public void setItems(TransactionItem[] page) {
        items = page;
    }

    /** A wallet record is shown by the records' detail page too. */
    public void setSelectedItem(TransactionItem item) {
        selectedRecord = new TransactionRecord(item);
    }

    private final List<TransactionRecord> records = new ArrayList<>();
    private int recordCount;
    private TransactionRecord selectedRecord;

    /** A loaded page: page 1 starts the count again. */
    public void setRecords(int page, List<TransactionRecord> list) {
        records.clear();
        if (list != null) {
            records.addAll(list);
        }
        recordCount = (page <= 1 ? 0 : recordCount) + records.size();
    }

    /** The latest page. */
    public List<TransactionRecord> getRecords() {
        return records;
    }

    /** All records loaded up to the latest page. */
    public int getRecordCount() {
        return recordCount;
    }

    public TransactionRecord getSelectedRecord() {
        return selectedRecord;
    }

    public void setSelectedRecord(TransactionRecord record) {
        selectedRecord = record;
    }

    /** Seeds the query pages: these go to the query state they read. */
    public void setQueryTxId(String txId, boolean pending) {
        DataManager.getInstance().getQueryState().setHashQuery(txId, pending);
    }

    public void setQueryAddress(String address, boolean pending) {
        DataManager.getInstance().getQueryState().setAddressQuery(address, pending);
    }

    public void setQueryBlock(String block, boolean pending) {
        DataManager.getInstance().getQueryState().setBlockQuery(block, pending);
    }
}
