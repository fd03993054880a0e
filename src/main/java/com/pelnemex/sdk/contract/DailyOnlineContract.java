/*
 * Declares the view that receives the online contribution response, or a failure code and message.
 */
package com.pelnemex.sdk.contract;

import com.pelnemex.sdk.http.response.GetOnLineContributionResponse;

/** The online contribution tiers. */
public interface DailyOnlineContract {
    interface OnlineView {
        void showContribution(GetOnLineContributionResponse response);

        void onLoadFailed(int code, String msg);
    }
}
