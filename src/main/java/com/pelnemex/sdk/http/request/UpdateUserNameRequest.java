package com.pelnemex.sdk.http.request;

import com.pelnemex.sdk.data.CoinInfo;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 修改用户名
 */
public class UpdateUserNameRequest extends AESEncryptRequestBuilder {

    @Override
    public RequestBody post() {
        Map<String, String> params = new HashMap<>();
        params.put("token", DataManager.getToken());
        // CoinInfo.pendingNickname is read when post() runs and sent without Base64 encoding, unlike the
        // password fields in this package.
        params.put("userName", CoinInfo.pendingNickname);

        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("i", getAESEncryptedString(params)).build();
    }

    @Override
    public String getPath() {
        return "https://api.service.example:35876/user/updateUserName";
    }
}
