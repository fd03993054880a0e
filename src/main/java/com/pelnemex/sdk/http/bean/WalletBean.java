/*
 * A created wallet's address and private key as text, with getters only.
 */
package com.pelnemex.sdk.http.bean;

/**
 * A created wallet.
 */
public class WalletBean {
    private String ethAddress;
    private String privateKey;

    public String getEthAddress() {
        return ethAddress;
    }

    public String getPrivateKey() {
        return privateKey;
    }
}
