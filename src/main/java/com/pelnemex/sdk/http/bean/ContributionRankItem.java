package com.pelnemex.sdk.http.bean;

/**
 * One row of the contribution ranking.
 */
public class ContributionRankItem {
    private String userName;
    private double contribution;

    public String getUserName() {
        return userName;
    }

    public double getContribution() {
        return contribution;
    }
}
