package com.pelnemex.sdk.http.response;

import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;

/**
 * Answer of /pay/savePayResult: result 1 when the purchase is credited.
 */
public class ConfirmGooglePayOrderResponse extends TimeBasicResponse {
    private Result data;

    public Result getData() {
        return data;
    }

    public static class Result {
        private int result;

        public int getResult() {
            return result;
        }
    }
}
