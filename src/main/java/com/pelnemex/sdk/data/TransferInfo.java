/*
 * Holds the four strings of a transfer as mutable fields with no validation, so each stays null
 * until its setter runs.
 */
package com.pelnemex.sdk.data;

/**
 * The transfer being made: filled by the transfer screen, sent by TradeRequest.
 */
public class TransferInfo {
    private String fromAddress;
    private String toAddress;
    /**
     * Kept as unparsed text; no number format is checked here.
     */
    private String amount;
    private String note;

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
