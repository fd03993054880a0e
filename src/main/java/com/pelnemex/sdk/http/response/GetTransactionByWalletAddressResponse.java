/*
 * Carries one page of an address's transactions. list holds that page's items, and count is the
 * total the server reports for the address, so count can be larger than the list's length.
 */
package com.pelnemex.sdk.http.response;

import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;
import com.pelnemex.sdk.http.bean.TransactionItem;

/**
 * Answer of /trade/eth/selectByAddress/: one page of transactions and the address's count.
 */
public class GetTransactionByWalletAddressResponse extends TimeBasicResponse {
    private Page data;

    public Page getData() {
        return data;
    }

    public static class Page {
        private TransactionItem[] list;
        private int count;

        public TransactionItem[] getList() {
            return list;
        }

        public int getCount() {
            return count;
        }
    }
}
