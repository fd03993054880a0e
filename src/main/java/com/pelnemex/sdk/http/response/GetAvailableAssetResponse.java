package com.pelnemex.sdk.http.response;

import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;

/**
 * Answer of /time/getAvailableAssets: the amount that can be withdrawn, as text.
 */
public class GetAvailableAssetResponse extends TimeBasicResponse {
    private String data;

    public String getData() {
        return data;
    }
}
