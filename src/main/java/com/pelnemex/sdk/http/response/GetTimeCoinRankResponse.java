/*
 * Holds the parsed body of the time-coin ranking call: the caller's own rank as text and an array
 * of ranked items, both reached through getData once the response has been filled.
 */
package com.pelnemex.sdk.http.response;

import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;
import com.pelnemex.sdk.http.bean.TimeCoinRankItem;

/**
 * Answer of /time/getTimeCoinRanking.
 */
public class GetTimeCoinRankResponse extends TimeBasicResponse {
    private Ranking data;

    public Ranking getData() {
        return data;
    }

    public static class Ranking {
        private String myRanking;
        private TimeCoinRankItem[] rankingList;

        public String getMyRanking() {
            return myRanking;
        }

        public TimeCoinRankItem[] getRankingList() {
            return rankingList;
        }
    }
}
