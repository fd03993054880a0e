/*
 * Fetches the user profile for the settings page and spreads it over the shared stores. The
 * account name and nickname go into DataManager, the login type into the global user record and
 * the trade password flag into GlobalData; the view then refreshes from those stores.
 */
package com.pelnemex.sdk.presenter;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.misaza.time.wallet.heromvp.presenter.Presenter;
import com.pelnemex.sdk.contract.OptionMainContract;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.request.GetUserInfoRequest;
import com.pelnemex.sdk.http.response.GetUserInfoResponse;

import okhttp3.Call;
import okhttp3.Response;

/** Loads the user's profile for the settings page. */
public class OptionMainPresenter extends Presenter<OptionMainContract.OptionMainView> {
    public void loadUserInfo() {
        HttpHelper.getInstance().newCall(new GetUserInfoRequest())
                .enqueue(new JsonCallback<GetUserInfoResponse>(GetUserInfoResponse.class) {
                    @Override
                    public void onSuccess(GetUserInfoResponse response, Response raw, Call call) {
                        // With no view attached, the profile is not stored either.
                        if (getView() == null) {
                            return;
                        }
                        getView().hideLoading();
                        if (response != null && response.isSuccess() && response.getData() != null) {
                            GetUserInfoResponse.UserInfo info = response.getData();
                            DataManager.setAccountName(info.getAccountName());
                            DataManager.setNickname(info.getUserName());
                            // The stored login type is what SDKTool.pay checks, so this update can
                            // change whether a purchase goes to binding.
                            GlobalData.getInstance().getUser().setLoginType(info.getLoginType());
                            // Only an exact "y" counts as having a trade password; "n", null or
                            // any other text gives false.
                            GlobalData.setHaveTradePwd("y".equals(info.getHaveTradePwd()));
                            getView().refreshUserInfo();
                        } else {
                            // A failure keeps the previously stored profile; a null body shows
                            // empty text.
                            getView().showToast(response == null ? "" : response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Exception e, Call call) {
                        if (getView() != null) {
                            getView().hideLoading();
                            // Any transport failure shows the no-network state, without the
                            // exception's message.
                            getView().showNoNetwork();
                        }
                    }
                });
    }
}
