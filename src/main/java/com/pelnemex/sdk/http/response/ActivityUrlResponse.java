/*
 * Answer holding the activity page data, the activity and its id as text. Data is null when the
 * answer carries none, so callers check before reading.
 */
package com.pelnemex.sdk.http.response;

import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;

/**
 * Answer of the activity page request.
 */
public class ActivityUrlResponse extends TimeBasicResponse {
    private Activity data;

    public Activity getData() {
        return data;
    }

    public static class Activity {
        private String activity;
        private String activityId;

        public String getActivity() {
            return activity;
        }

        public String getActivityId() {
            return activityId;
        }
    }
}
