package com.pelnemex.sdk.http.response;

import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;

/**
 * Answer of /wallet/eth/walletImport: the wallet address.
 */
public class WalletImportResponse extends TimeBasicResponse {
    private String data;

    public String getData() {
        return data;
    }
}
