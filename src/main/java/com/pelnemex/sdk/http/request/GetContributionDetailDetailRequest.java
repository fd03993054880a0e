/*
 * Builds a paged request for contribution details, using the token and game id from DataManager
 * plus the page index and page size given to the constructor.
 */
package com.pelnemex.sdk.http.request;

import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.http.AESEncryptRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * /time/getContributionDetailByUserId
 */
public class GetContributionDetailDetailRequest extends AESEncryptRequestBuilder{

    private int pageIndex = 1;
    private int numInPage = 20;

    /**
     * Both values are taken as given, with no range check; page 2 with 20 per page is sent as
     * pageIndex "2" and pageSize "20".
     */
    public GetContributionDetailDetailRequest(int pageIndex,int numInPage){
        this.pageIndex = pageIndex;
        this.numInPage = numInPage;
    }

    @Override
    public RequestBody post() {
        // Key names must match what the server expects: the per-page count goes out as pageSize,
        // not under the field's own name.
        Map<String,String> form = new HashMap<>();
        form.put("token", DataManager.getToken());
        form.put("gameId", DataManager.getGameId());
        form.put("pageIndex", Integer.toString(pageIndex));
        form.put("pageSize", Integer.toString(numInPage));

        RequestBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("i", getAESEncryptedString(form))
                .build();
        return formBody;
    }

    @Override
    public String getPath() {
        return "https://api.service.example:35876/time/getContributionDetailByUserId";
    }
}
