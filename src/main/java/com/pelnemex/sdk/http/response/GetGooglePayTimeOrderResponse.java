/*
 * Answer carrying the created pay order data; data is null if the answer has none.
 */
package com.pelnemex.sdk.http.response;

import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;
import com.pelnemex.sdk.data.TimeOrderData;

/**
 * Answer of /pay/createPayOrder.
 */
public class GetGooglePayTimeOrderResponse extends TimeBasicResponse {
    private TimeOrderData data;

    public TimeOrderData getData() {
        return data;
    }
}
