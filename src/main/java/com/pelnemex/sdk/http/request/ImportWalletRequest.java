/*
 * Builds the wallet-import call. The constructor keeps a private key and a password. post() then
 * puts them into one map with the session token and user id from DataManager.
 * getAESEncryptedString turns that map into the single form part "i" of a multipart body, which is
 * sent to the walletImport URL.
 */
package com.pelnemex.sdk.http.request;

import com.misaza.time.wallet.basiclib.util.base64.Base64;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 钱包导入
 */
public class ImportWalletRequest extends AESEncryptRequestBuilder {

    /**
     * Sent unchanged as the "requisite" value, with "inportType" fixed to "privatekey".
     */
    private String privateKey;
    private String password;

    public ImportWalletRequest(String privateKey, String password) {
        this.privateKey = privateKey;
        this.password = password;
    }

    @Override
    public RequestBody post() {
        Map<String, String> params = new HashMap<>();
        params.put("token", DataManager.getToken());
        // Holds the Base64 of the password's bytes in the platform default charset. A null
        // password throws NullPointerException here.
        params.put("password", Base64.encodeBase64String(password.getBytes()));
        params.put("requisite", privateKey);
        params.put("inportType", "privatekey");
        params.put("userId", DataManager.getUserId());
        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("i", getAESEncryptedString(params)).build();
    }

    @Override
    public String getPath() {
        return "https://api.service.example:35876/wallet/eth/walletImport";
    }
}
