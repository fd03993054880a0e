/*
 * One tier of the recharge reward, with the amount and the contribution as text, listed by
 * GetRechargeContributionResponse.
 */
package com.pelnemex.sdk.http.bean;

/**
 * One tier of the recharge reward.
 */
public class RechargeContributionConfigData {
    private String rechargeAmount;
    private String contribution;

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public String getContribution() {
        return contribution;
    }
}
