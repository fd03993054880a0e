/*
 * One tier of the online-time reward. Range, interval and contribution are all text, and
 * GetOnLineContributionResponse lists them.
 */
package com.pelnemex.sdk.http.bean;

/**
 * One tier of the online-time reward.
 */
public class OnLineContributionConfigData {
    private String range;
    private String interval;
    private String contribution;

    public String getRange() {
        return range;
    }

    public String getInterval() {
        return interval;
    }

    public String getContribution() {
        return contribution;
    }
}
