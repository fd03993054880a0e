/*
 * Answer carrying the newest block's height and age; data is null if absent.
 */
package com.pelnemex.sdk.http.response;

import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;
import com.pelnemex.sdk.http.bean.LastBlockInfo;

/**
 * Answer of /trade/eth/getNewestBlock.
 */
public class GetLastBlockInfoResponse extends TimeBasicResponse {
    private LastBlockInfo data;

    public LastBlockInfo getData() {
        return data;
    }
}
