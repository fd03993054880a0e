/*
 * Posts the value of KeyManager's getAesKey() as the plain form part "a", without the
 * getAESEncryptedString step the other requests here use. It attaches source, version, token and
 * language headers through the last() hook of RequestBuilder.
 */
package com.pelnemex.sdk.http.request;

import com.misaza.time.wallet.basiclib.http.RequestBuilder;
import com.misaza.time.wallet.basiclib.util.KeyManager;
import com.pelnemex.sdk.data.Consts;
import com.pelnemex.sdk.data.DataManager;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class SaveUserTokenRequest extends RequestBuilder {

    @Override
    public RequestBody post() {
        String aesKey = KeyManager.getInstance().getAesKey();
        return new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("a", aesKey).build();

    }

    @Override
    public void last(Request.Builder builder) {
        // Source and version are fixed values. Token and lang are read again each time last()
        // runs.
        builder.addHeader("source", "2");
        builder.addHeader("version", "1.0.0");
        builder.addHeader("token", DataManager.getToken());
        builder.addHeader("lang", Consts.language);
    }

    @Override
    public String getPath() {
        return "https://api.service.example:35876/saveUserToken";
    }
}
