/*
 * Uploads a batch of tracking data as plain multipart form parts. Fixed source and data-version
 * strings and the caller's app version, OS version and JSON are sent together with the user, game
 * and device ids. Those ids are read when post runs.
 */
package com.pelnemex.sdk.http.request;

import com.pelnemex.sdk.DeviceIdProvider;
import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class DataStatisticsUpdateRequest extends AESEncryptRequestBuilder {
    /**
     * The fixed value "Android", sent with every upload.
     */
    private String source = "Android";
    private String appVersion;
    private String osVersion;
    /**
     * Sent unchanged with every upload; it is never set from outside.
     */
    private String dataVersion = "1.0.0";
    private String json;

    public DataStatisticsUpdateRequest(int appversion, String osVersion, String json) {
        // The app version is taken as an int and sent as its decimal string, e.g. 42 becomes "42".
        this.appVersion = String.valueOf(appversion);
        this.osVersion = osVersion;
        this.json = json;
    }

    @Override
    public RequestBody post() {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // User, game and device ids are read at post time, so they reflect the session when the
        // request is sent, not when it was built.
        builder.addFormDataPart("userCode", GlobalData.getUserId());
        builder.addFormDataPart("gameId", GlobalData.getGameId());
        builder.addFormDataPart("devCode", DeviceIdProvider.getDeviceId());
        builder.addFormDataPart("source", source);
        builder.addFormDataPart("appVersion", appVersion);
        builder.addFormDataPart("osVersion", osVersion);
        builder.addFormDataPart("dataVersion", dataVersion);
        builder.addFormDataPart("json", json);
        return builder.build();
    }

    @Override
    public String getPath() {
        return "https://api.gameservice.example:32777/pushTracking";
    }
}
