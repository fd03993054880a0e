/*
 * Loads the recharge contribution tiers and gives the whole response to the view. Nothing is
 * stored, and this class does not touch a loading state.
 */
package com.pelnemex.sdk.presenter;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.misaza.time.wallet.heromvp.presenter.Presenter;
import com.pelnemex.sdk.contract.DailyRechargeContract;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.request.GetRechargeContributionConfigRequest;
import com.pelnemex.sdk.http.response.GetRechargeContributionResponse;

import okhttp3.Call;
import okhttp3.Response;

/** Loads the recharge contribution tiers. */
public class DailyRechargePresenter extends Presenter<DailyRechargeContract.RechargeView> {
    public void loadRechargeContribution() {
        HttpHelper.getInstance().newCall(new GetRechargeContributionConfigRequest())
                .enqueue(new JsonCallback<GetRechargeContributionResponse>(GetRechargeContributionResponse.class) {
                    @Override
                    public void onSuccess(GetRechargeContributionResponse response, Response raw, Call call) {
                        if (getView() == null) {
                            return;
                        }
                        // Only the code decides success; a successful response without data still
                        // goes to showRecharge.
                        if (response != null && response.isSuccess()) {
                            getView().showRecharge(response);
                        } else {
                            // A missing body gets -100 and a null message, matching what a
                            // transport failure sends.
                            getView().onLoadFailed(response == null ? -100 : response.getCode(), response == null ? null : response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Exception e, Call call) {
                        if (getView() != null) {
                            // Ignored when the view is gone; otherwise the view gets -100 and the
                            // exception's message.
                            getView().onLoadFailed(-100, e.getMessage());
                        }
                    }
                });
    }
}
