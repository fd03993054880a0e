package com.pelnemex.sdk.http.response;

import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;
import com.pelnemex.sdk.http.bean.BlockHeightItem;

/**
 * Answer of /trade/eth/getBlockInfo: a block with its transactions.
 */
public class GetTransactionByBlockHeightResponse extends TimeBasicResponse {
    private BlockHeightItem data;

    public BlockHeightItem getData() {
        return data;
    }
}
