/*
 * Keeps both ranking lists and the user's two rank strings; the getters return the live lists, so
 * callers fill or clear them in place.
 */
package com.pelnemex.sdk.data;

import java.util.ArrayList;
import java.util.List;

/** The contribution and TMT (coin) rankings and the user's own rank in each ("0": unranked). */
public class RankingData {
    private final List<RankEntry> contributionRankList = new ArrayList<>();
    private final List<RankEntry> coinRankList = new ArrayList<>();
    /**
     * Both own ranks start as "0", each setter stores its text unchecked, and getMyTmtRank reads
     * myCoinRank.
     */
    private String myContributionRank = "0";
    private String myCoinRank = "0";

    public List<RankEntry> getContributionRankList() {
        return contributionRankList;
    }

    public List<RankEntry> getCoinRankList() {
        return coinRankList;
    }

    public void setContributionRanking(String myRank) {
        myContributionRank = myRank;
    }

    public void setCoinRanking(String myRank) {
        myCoinRank = myRank;
    }

    public String getMyContributionRank() {
        return myContributionRank;
    }

    public String getMyTmtRank() {
        return myCoinRank;
    }
}
