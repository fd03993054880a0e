/*
 * Runs the pay flow on the host activity. show reads an OrderInfo under "data" and sends its
 * fields, with the login's access token, to the create-order endpoint. It then hands the returned
 * order to ThirdController on the GOOGLE channel. Failures before payment, and every result the
 * channel reports, go to the game's pay listener through EmailAuthApi.notifyResult, and the
 * activity finishes after that. toGame is public and static, so the same result mapping can be
 * used with a different after-action.
 */
package com.ralsatec.global.ui.layout;

import android.app.Activity;

import com.ralsatec.global.OrderInfo;
import com.ralsatec.global.account.EmailAuthApi;
import com.ralsatec.global.config.ApiConfig;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.http.HttpCallback;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.PayResult;
import com.ralsatec.global.third.interfaces.OnPayListener;
import com.ralsatec.global.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay screen: asks the server for an order for the game's OrderInfo, pays it through Google
 * Play, and tells the game's pay listener: 0 paid, -1 cancelled, -2 failed. The host then closes.
 */
public class PayIndexLayout {
    private final Activity activity;

    public PayIndexLayout(Activity activity) {
        this.activity = activity;
    }

    public void show(Map<String, Object> args) {
        // A value under "data" that is not an OrderInfo throws ClassCastException. A missing value
        // reports -2 "no order" and finishes without any request.
        OrderInfo info = (OrderInfo) args.get("data");
        if (info == null) {
            finish(-2, "no order");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // Requires a login: the login result is dereferenced directly.
        params.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());
        params.put("goodsId", info.getGoodsId());
        params.put("cpOrder", info.getCpOrder());
        params.put("customMsg", info.getCustomMsg());
        params.put("roleId", info.getRoleId());
        params.put("roleName", info.getRoleName());
        params.put("serverId", info.getServerId());
        params.put("serverName", info.getServerName());
        RequestUtils.request(activity, ApiConfig.ApiEndpoint.CREATE_ORDER.getUrl(), params,
                new HttpCallback<OrderResult>(OrderResult.class) {
                    @Override
                    public void onSuccess(OrderResult order, boolean fromCache) {
                        // activity::finish is the after-action, so the activity finishes only once
                        // the channel has reported and the game has been told.
                        ThirdController.pay(activity, ThirdChannel.GOOGLE, order, toGame(activity::finish));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // If order creation fails, the server's message is reported as state -2.
                        finish(-2, msg);
                    }
                });
    }

    private void finish(int state, String msg) {
        EmailAuthApi.notifyResult(Global.getInstance().getOnPayListener(), state, msg);
        activity.finish();
    }

    /** Gives a channel's pay result to the game's pay listener: 0 paid, -1 cancelled, -2 failed. */
    public static OnPayListener toGame(final Runnable after) {
        return new OnPayListener() {
            // The game is told first, then after runs; after may be null.
            private void notice(int state, String msg) {
                EmailAuthApi.notifyResult(Global.getInstance().getOnPayListener(), state, msg);
                if (after != null) after.run();
            }

            @Override
            public void onPaySucceed(ThirdChannel channel, PayResult payResult) {
                notice(0, "success");
            }

            @Override
            public void onPayFailed(ThirdChannel channel, String error) {
                notice(-2, error);
            }

            @Override
            public void onPayCancel(ThirdChannel channel) {
                notice(-1, "cancel");
            }
        };
    }
}
