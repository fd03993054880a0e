/*
 * Carries one transaction looked up by its hash; getData stays null unless the parsed body set
 * data.
 */
package com.pelnemex.sdk.http.response;

import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;
import com.pelnemex.sdk.http.bean.TransactionResultByHash;

/**
 * Answer of /trade/eth/getTransactionByHash/.
 */
public class GetTransactionByHashResponse extends TimeBasicResponse {
    private TransactionResultByHash data;

    public TransactionResultByHash getData() {
        return data;
    }
}
