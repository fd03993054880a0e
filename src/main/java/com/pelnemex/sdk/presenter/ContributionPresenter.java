/*
 * Fetches the day's contribution, stores it in DataManager's contribution data and asks the view
 * to redraw from that store. Every answer that finds a view attached first dismisses the loading
 * state; failures only show an error.
 */
package com.pelnemex.sdk.presenter;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.misaza.time.wallet.heromvp.presenter.Presenter;
import com.pelnemex.sdk.contract.ContributionContract;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.request.GetDayContributionRequest;
import com.pelnemex.sdk.http.response.GetDayContributionResponse;

import okhttp3.Call;
import okhttp3.Response;

/** Loads the day's contribution. */
public class ContributionPresenter extends Presenter<ContributionContract.ContributionView> {
    public void loadContribution() {
        HttpHelper.getInstance().newCall(new GetDayContributionRequest())
                .enqueue(new JsonCallback<GetDayContributionResponse>(GetDayContributionResponse.class) {
                    @Override
                    public void onSuccess(GetDayContributionResponse response, Response raw, Call call) {
                        // A detached view means the answer is discarded, and the data store is not
                        // updated either.
                        if (getView() == null) {
                            return;
                        }
                        getView().dismissLoading();
                        // A success code with no data counts as a failure, so the store keeps its
                        // previous value.
                        if (response != null && response.isSuccess() && response.getData() != null) {
                            DataManager.getInstance().getContributionData().setDayContribution(response.getData());
                            getView().updateView();
                        } else {
                            // A null body passes a null message, leaving the view to choose its
                            // own text.
                            getView().showNetworkError(response == null ? null : response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Exception e, Call call) {
                        if (getView() != null) {
                            getView().dismissLoading();
                            // The exception message can be null and is passed on as it is.
                            getView().showNetworkError(e.getMessage());
                        }
                    }
                });
    }
}
