/*
 * Holds the parsed person-time summary under data. The three Summary values stay as the server's
 * text, so a reader parses them as decimals, and each stays null unless the parsed body set it.
 */
package com.pelnemex.sdk.http.response;

import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;

/**
 * Answer of /time/getPersonTimeSummary; the values are decimal numbers as text.
 */
public class GetTimeSummaryResponse extends TimeBasicResponse {
    private Summary data;

    public Summary getData() {
        return data;
    }

    public static class Summary {
        private String todayContribution;
        private String timeTotal;
        private String yestodayCoin;

        public String getTodayContribution() {
            return todayContribution;
        }

        public String getTimeTotal() {
            return timeTotal;
        }

        public String getYestodayCoin() {
            return yestodayCoin;
        }
    }
}
