package com.pelnemex.sdk.http.response;

import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;
import com.pelnemex.sdk.http.bean.TransactionItem;

/**
 * Answer of /trade/eth/selectByAddress/: one page of transactions.
 */
public class GetTransactionByWalletAddressResponse extends TimeBasicResponse {
    private Page data;

    public Page getData() {
        return data;
    }

    public static class Page {
        private TransactionItem[] list;

        public TransactionItem[] getList() {
            return list;
        }
    }
}
