/*
 * Builds a request for a wallet's balance, sending the token, a fixed token type, the user id and
 * the address given by the caller inside the encoded field i.
 */
package com.pelnemex.sdk.http.request;

import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * wallet/eth/walletBalance     查询链上总数
 */
public class GetWalletBalanceRequest extends AESEncryptRequestBuilder {

    private String walletAddress = "";
    public GetWalletBalanceRequest(String walletAddress){
        this.walletAddress = walletAddress;
    }
    @Override
    public RequestBody post() {
        Map<String,String> form = new HashMap<>();
        form.put("token", DataManager.getToken());
        form.put("tokenType", "TMT");
        form.put("userId", DataManager.getUserId());
        // The address comes from the constructor, not from DataManager, so any address can be
        // queried while the token and user id stay the current user's.
        form.put("userAddress", walletAddress);
        RequestBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("i", getAESEncryptedString(form))
                .build();
        return formBody;
    }

    @Override
    public String getPath() {
        return "https://api.service.example:35876/wallet/eth/walletBalance";
    }
}
