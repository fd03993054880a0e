/*
 * Answer carrying the minimum withdraw amount as text inside data, which can be null.
 */
package com.pelnemex.sdk.http.response;

import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;

/**
 * Answer of /trade/eth/getMinWithdrawAmount.
 */
public class GetMinWithdrawAccountResponse extends TimeBasicResponse {
    private MinWithdraw data;

    public MinWithdraw getData() {
        return data;
    }

    public static class MinWithdraw {
        private String minWithdrawAmount;

        public String getMinWithdrawAmount() {
            return minWithdrawAmount;
        }
    }
}
