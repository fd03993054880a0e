/*
 * Builds a request to move the given amount to the wallet address held by DataManager, packing
 * token, game, user and amount values into one encoded form field.
 */
package com.pelnemex.sdk.http.request;

import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ExtractRequest extends AESEncryptRequestBuilder {

    private double amount;

    public ExtractRequest(double amount){
        this.amount = amount;
    }

    @Override
    public RequestBody post() {
        // Every value except the amount and the fixed source and tokenType strings is read from
        // DataManager when post runs, not when the request is built.
        Map<String,String> form = new HashMap<>();
        form.put("token", DataManager.getToken());
        // Double.toString gives forms such as "5.0" for an amount of 5.
        form.put("amount", Double.toString(amount));
        form.put("source", "android");
        form.put("toAddress", DataManager.getWalletAddress());
        form.put("gameId", DataManager.getGameId());
        form.put("tokenType", "TMT");
        form.put("userId", DataManager.getUserId());
        RequestBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("i", getAESEncryptedString(form))
                .build();
        return formBody;
    }

    @Override
    public String getPath() {
        return "https://api.service.example:35876/trade/eth/balanceExtraction";
    }
}
