/*
 * Reports a recharge amount to the strategy push endpoint with dataType "4". The token and game id
 * from GlobalData and the amount are sent through getAESEncryptedString as the single form part
 * "i".
 */
package com.pelnemex.sdk.http.request;

import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RechargedRequest extends AESEncryptRequestBuilder {
    /**
     * Kept as a double and turned into text only in post.
     */
    private double money;

    public RechargedRequest(double money) {
        this.money = money;
    }

    @Override
    public RequestBody post() {
        Map<String, String> params = new HashMap<>();
        params.put("token", GlobalData.getToken());
        params.put("gameId", GlobalData.getGameId());
        params.put("dataType", "4");  //4 充值

        // Double.toString decides the text sent, e.g. 4.99 gives "4.99", 10 gives "10.0", and
        // 10000000 gives "1.0E7".
        params.put("rechargeMoney", Double.toString(money));//充值金额

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("i", getAESEncryptedString(params));
        return builder.build();
    }

    @Override
    public String getPath() {
        return "https://api.gameservice.example:35876/strategy/pushData";
    }
}
