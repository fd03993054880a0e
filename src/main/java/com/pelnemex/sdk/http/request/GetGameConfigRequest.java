/*
 * Fetches the game's configuration. It sends game id, project id, country, language and source as
 * plain form parts, plus the version the caller already holds if there is one.
 */
package com.pelnemex.sdk.http.request;

import android.text.TextUtils;

import com.pelnemex.sdk.data.Consts;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;
import com.pelnemex.sdk.mgr.SDKTool;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class GetGameConfigRequest extends AESEncryptRequestBuilder {
    private String version;
    private String source = "Android";

    public GetGameConfigRequest(String version) {
        this.version = version;
    }

    @Override
    public RequestBody post() {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("gameId", SDKTool.getInstance().getMconfig().getmProductId());
        builder.addFormDataPart("projectId", SDKTool.getInstance().getMconfig().getmProjectId());
        // Country and language are read from Consts at post time.
        builder.addFormDataPart("countryCode", Consts.country);
        builder.addFormDataPart("lang", Consts.language);
        builder.addFormDataPart("source", source);
        // A null or empty version leaves the "version" part out entirely instead of sending an
        // empty value.
        if (!TextUtils.isEmpty(version)) {
            builder.addFormDataPart("version", version);
        }
        return builder.build();
    }

    @Override
    public String getPath() {
        return "https://api.gameservice.example:35876/config/getGameConfig";
    }
}
