/*
 * Builds a form request that carries the configured product id as gameId.
 */
package com.pelnemex.sdk.http.request;

import com.pelnemex.sdk.http.AESEncryptRequestBuilder;
import com.pelnemex.sdk.mgr.SDKTool;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ContractUrlRequest extends AESEncryptRequestBuilder {

    @Override
    public RequestBody post() {
        // The id is sent as a plain field named gameId; unlike the other request builders here, no
        // map goes through getAESEncryptedString and no token is added.
        RequestBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("gameId",SDKTool.getInstance().getMconfig().getmProductId())
                .build();
        return formBody;
    }

    @Override
    public String getPath() {
        return "https://api.service.example:35876/config/getContractUrl";
    }


}
