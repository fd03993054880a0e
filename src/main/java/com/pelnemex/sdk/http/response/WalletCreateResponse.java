/*
 * Wraps the new wallet's details that the wallet creation call returns under data.
 */
package com.pelnemex.sdk.http.response;

import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;
import com.pelnemex.sdk.http.bean.WalletBean;

/**
 * Answer of /wallet/eth/walletCreate.
 */
public class WalletCreateResponse extends TimeBasicResponse {
    private WalletBean data;

    public WalletBean getData() {
        return data;
    }
}
