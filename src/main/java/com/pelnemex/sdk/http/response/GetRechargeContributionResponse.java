/*
 * Answer listing the recharge reward tiers; the list is null when the answer has none.
 */
package com.pelnemex.sdk.http.response;

import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;
import com.pelnemex.sdk.http.bean.RechargeContributionConfigData;
import java.util.List;

/**
 * Answer of /time/getRechargeContributionConfig.
 */
public class GetRechargeContributionResponse extends TimeBasicResponse {
    private List<RechargeContributionConfigData> data;

    public List<RechargeContributionConfigData> getData() {
        return data;
    }
}
