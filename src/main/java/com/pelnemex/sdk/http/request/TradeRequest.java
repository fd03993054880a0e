/*
 * Builds the transaction push. post() copies the from address, to address, amount and note out of
 * the transfer info held by the DataManager singleton, and adds the token, user id and wallet key.
 * The map goes through getAESEncryptedString as form part "i".
 */
package com.pelnemex.sdk.http.request;

import com.misaza.time.wallet.basiclib.util.base64.Base64;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class TradeRequest extends AESEncryptRequestBuilder {
    @Override
    public RequestBody post() {
        Map<String, String> params = new HashMap<>();
        params.put("token", DataManager.getToken());
        // The token type is fixed, so this request only ever pushes "TMT" transfers.
        params.put("tokenType","TMT");
        params.put("fromAddress", DataManager.getInstance().getTransferInfo().getFromAddress());
        params.put("toAddress", DataManager.getInstance().getTransferInfo().getToAddress());
        params.put("amount", DataManager.getInstance().getTransferInfo().getAmount());
        // The note is Base64-encoded before the map is encrypted. A null note throws
        // NullPointerException from getBytes().
        params.put("memo", Base64.encodeBase64String(DataManager.getInstance().getTransferInfo().getNote().getBytes()));
        params.put("userId", DataManager.getUserId());
        params.put("walletKey", DataManager.getWalletKey());
        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("i", getAESEncryptedString(params)).build();
    }

    @Override
    public String getPath() {
        return "https://api.service.example:35876/trade/eth/pushTransaction";
    }
}
