/*
 * Loads the online contribution tiers and passes the whole response to the view; no store is
 * involved and no loading state is cleared here.
 */
package com.pelnemex.sdk.presenter;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.misaza.time.wallet.heromvp.presenter.Presenter;
import com.pelnemex.sdk.contract.DailyOnlineContract;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.request.GetOnLineContributionConfigRequest;
import com.pelnemex.sdk.http.response.GetOnLineContributionResponse;

import okhttp3.Call;
import okhttp3.Response;

/** Loads the online contribution tiers. */
public class DailyOnlinePresenter extends Presenter<DailyOnlineContract.OnlineView> {
    public void loadContribution() {
        HttpHelper.getInstance().newCall(new GetOnLineContributionConfigRequest())
                .enqueue(new JsonCallback<GetOnLineContributionResponse>(GetOnLineContributionResponse.class) {
                    @Override
                    public void onSuccess(GetOnLineContributionResponse response, Response raw, Call call) {
                        if (getView() == null) {
                            return;
                        }
                        // Success is judged by the code alone, so the view may receive a response
                        // whose data is null.
                        if (response != null && response.isSuccess()) {
                            getView().showContribution(response);
                        } else {
                            // A null body is reported as -100, the same code onFailure sends, so
                            // the view cannot tell the two apart by code.
                            getView().onLoadFailed(response == null ? -100 : response.getCode(), response == null ? null : response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Exception e, Call call) {
                        if (getView() != null) {
                            // Transport failures use -100 with the exception message, which may be
                            // null.
                            getView().onLoadFailed(-100, e.getMessage());
                        }
                    }
                });
    }
}
