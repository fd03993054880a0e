package com.pelnemex.sdk.http.bean;

/**
 * The newest block: its height and the seconds since it was produced.
 */
public class LastBlockInfo {
    private String newestBlock;
    private String produceTime;

    public String getNewestBlock() {
        return newestBlock;
    }

    public String getProduceTime() {
        return produceTime;
    }
}
