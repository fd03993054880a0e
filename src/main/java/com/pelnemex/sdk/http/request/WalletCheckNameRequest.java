/*
 * Asks the server whether a wallet name is taken. The constructor stores the name and the check
 * type. post() normalises the name with checkNameBefore, adds the session token and sends the map
 * through getAESEncryptedString as form part "i".
 */
package com.pelnemex.sdk.http.request;

import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 验证钱包名称是否存在
 */
public class WalletCheckNameRequest extends AESEncryptRequestBuilder {

    private String name;
    /**
     * Passed through as given; its allowed values are not checked here.
     */
    private String checkType;

    public WalletCheckNameRequest(String name, String checkType) {

        this.name = name;
        this.checkType = checkType;
    }

    @Override
    public RequestBody post() {
        Map<String, String> params = new HashMap<>();
        params.put("walletName", checkNameBefore(name));
        params.put("token", DataManager.getToken());
        params.put("checkType", checkType);
        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("i", getAESEncryptedString(params)).build();
    }

    // A null name becomes empty; the literal name "null" is wrapped in single quotes.
    private static String checkNameBefore(String name) {

        if (name == null) return "";
        // Example: a name equal to "null" is sent as 'null', while an actual null is sent as an
        // empty string, so the two cases stay distinct in the payload.
        if ("null".equals(name)) return "'" + name + "'";

        return name;
    }

    @Override
    public String getPath() {
        return "https://api.service.example:35876/wallet/walletNameCheck";
    }
}
