/*
 * Answer of the contribution ranking: the user's own rank as text and the ranking rows as an
 * array. Either can be null when the answer lacks it.
 */
package com.pelnemex.sdk.http.response;

import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;
import com.pelnemex.sdk.http.bean.ContributionRankItem;

/**
 * Answer of /time/getContributionRanking.
 */
public class GetContributionRankResponse extends TimeBasicResponse {
    private Ranking data;

    public Ranking getData() {
        return data;
    }

    public static class Ranking {
        private String myRanking;
        private ContributionRankItem[] rankingList;

        public String getMyRanking() {
            return myRanking;
        }

        public ContributionRankItem[] getRankingList() {
            return rankingList;
        }
    }
}
