/*
 * Answer carrying the day's contribution; data is null if the answer has none.
 */
package com.pelnemex.sdk.http.response;

import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;
import com.pelnemex.sdk.http.bean.DayContribution;

/** The day's contribution. */
public class GetDayContributionResponse extends TimeBasicResponse {
    private DayContribution data;

    public DayContribution getData() {
        return data;
    }
}
