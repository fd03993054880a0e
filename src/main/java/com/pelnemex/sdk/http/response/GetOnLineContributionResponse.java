/*
 * Answer listing the online-time reward tiers; the list is null when the answer has none.
 */
package com.pelnemex.sdk.http.response;

import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;
import com.pelnemex.sdk.http.bean.OnLineContributionConfigData;
import java.util.List;

/**
 * Answer of /time/getOnlineContributionConfig.
 */
public class GetOnLineContributionResponse extends TimeBasicResponse {
    private List<OnLineContributionConfigData> data;

    public List<OnLineContributionConfigData> getData() {
        return data;
    }
}
