/*
 * Declares the view that receives the recharge contribution response, or a failure code and
 * message when loading fails.
 */
package com.pelnemex.sdk.contract;

import com.pelnemex.sdk.http.response.GetRechargeContributionResponse;

/** The recharge contribution tiers. */
public interface DailyRechargeContract {
    interface RechargeView {
        void showRecharge(GetRechargeContributionResponse response);

        void onLoadFailed(int code, String msg);
    }
}
