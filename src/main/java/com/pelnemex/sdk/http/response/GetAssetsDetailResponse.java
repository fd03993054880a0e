/*
 * Answer holding a page of asset records. Data and its list can each be null when absent from the
 * answer, and callers should check both.
 */
package com.pelnemex.sdk.http.response;

import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;
import com.pelnemex.sdk.data.TransactionRecord;

import java.util.List;

/** A page of asset records. */
public class GetAssetsDetailResponse extends TimeBasicResponse {
    private Page data;

    public Page getData() {
        return data;
    }

    public static class Page {
        private List<TransactionRecord> list;

        public List<TransactionRecord> getList() {
            return list;
        }
    }
}
