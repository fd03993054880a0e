/*
 * Holds the day's contribution progress that GetDayContributionResponse carries. It pairs today's
 * login count with its maximum, and gives the online and recharge contributions with their levels,
 * running totals, level limits and units. There are getters only, so the values are the ones read
 * from the answer.
 */
package com.pelnemex.sdk.http.bean;

/**
 * Today's contribution tasks and progress.
 */
public class DayContribution {
    /**
     * Read with dayLoginMaxCount as the cap for today's logins.
     */
    private int dayLoginCount;
    private int dayLoginMaxCount;
    private int dayOnlineContribution;
    private int dayRechargeContribution;
    private String accumulateOnlineLevel;
    private String accumulateRechargeLevel;
    /**
     * The online total is a whole number, unlike accumulateRecharge, which is a double.
     */
    private int accumulateOnline;
    /**
     * The online level limit is an int, but rechargeLevelMax is text.
     */
    private int onlineLevelMax;
    private String onlineUnit;
    private int onlineLevelContribution;
    private double accumulateRecharge;
    private String rechargeLevelMax;
    private String rechargeUnit;
    private int rechargeLevelContribution;

    public int getDayLoginCount() {
        return dayLoginCount;
    }

    public int getDayLoginMaxCount() {
        return dayLoginMaxCount;
    }

    public int getDayOnlineContribution() {
        return dayOnlineContribution;
    }

    public int getDayRechargeContribution() {
        return dayRechargeContribution;
    }

    public String getAccumulateOnlineLevel() {
        return accumulateOnlineLevel;
    }

    public String getAccumulateRechargeLevel() {
        return accumulateRechargeLevel;
    }

    public int getAccumulateOnline() {
        return accumulateOnline;
    }

    public int getOnlineLevelMax() {
        return onlineLevelMax;
    }

    public String getOnlineUnit() {
        return onlineUnit;
    }

    public int getOnlineLevelContribution() {
        return onlineLevelContribution;
    }

    public double getAccumulateRecharge() {
        return accumulateRecharge;
    }

    public String getRechargeLevelMax() {
        return rechargeLevelMax;
    }

    public String getRechargeUnit() {
        return rechargeUnit;
    }

    public int getRechargeLevelContribution() {
        return rechargeLevelContribution;
    }
}
