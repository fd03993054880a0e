/*
 * Sends the SDK's account requests to its server through RequestUtils and turns each HttpCallback
 * answer into a result. Methods given an OnResultListener answer it through notifyResult, while
 * the flows hosted by an activity (thirdLogin, bindChannel) report through Global's notice methods
 * and then finish that activity. Login state is shared in Global: id/password logins set only the
 * "our" result, channel logins set it and the current login result through accept, and
 * getBindState and setAccountPassword need the current result, which needLogin checks first.
 */
package com.ralsatec.global.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.config.ApiConfig;
import com.ralsatec.global.domain.ApiResponse;
import com.ralsatec.global.domain.LoginResult2;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.http.HttpCallback;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.message.TipMessage;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.LoginDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.LogTypeUtils;
import com.ralsatec.global.utils.RequestUtils;

import java.util.HashMap;

/**
 * The SDK's own account calls. A login stores the server's answer as Global's "our" login result
 * and tells the listener state 0, or -2 with the server's message.
 */
public class EmailAuthApi {

    /**
     * A null listener gets nothing; Global.result builds the Intent that is sent.
     */
    public static void notifyResult(OnResultListener listener, int state, String msg) {
        if (listener != null) listener.onResult(Global.result(state, msg));
    }

    /**
     * Shared by the three id/password logins: idKey names the server field that carries the id,
     * and userType is stamped on the result.
     */
    private static void login(Activity activity, ApiConfig.ApiEndpoint endpoint, String idKey, final String id,
                              final String password, final int userType, final OnResultListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(idKey, id);
        params.put("password", password);
        RequestUtils.request(activity, endpoint.getUrl(), params, new HttpCallback<LoginResult2>(LoginResult2.class) {
            @Override
            public void onSuccess(LoginResult2 result, boolean fromCache) {
                // Before storing, the result is stamped with how the login was made (type, id as
                // username, password), so Global keeps them with the account.
                result.setUserType(userType);
                result.setUsername(id);
                result.password = password;
                // Unlike accept, this sets only the "our" result, not Global's current login
                // result.
                Global.getInstance().setOurLoginResult(result);
                notifyResult(listener, 0, "success");
            }

            @Override
            public void onFailure(int code, String msg) {
                // The server's failure code is dropped; the listener gets -2 with the server's
                // message.
                notifyResult(listener, -2, msg);
            }
        });
    }

    public static void loginBySuid(Activity activity, String suid, String password, OnResultListener listener) {
        // SUID logins carry user type 6 and account logins 9; email logins use the email channel's
        // value.
        login(activity, ApiConfig.ApiEndpoint.SUID_LOGIN, "suid", suid, password, 6, listener);
    }

    public static void loginByAccount(Activity activity, String account, String password, OnResultListener listener) {
        login(activity, ApiConfig.ApiEndpoint.ACCOUNT_LOGIN, "account", account, password, 9, listener);
    }

    public static void loginByEmail(Activity activity, String email, String password, OnResultListener listener) {
        login(activity, ApiConfig.ApiEndpoint.EMAIL_LOGIN, "email", email, password,
                ThirdChannel.EMAIL_LOGIN.getValueInt(), listener);
    }

    /**
     * The same as loginByEmail.
     */
    public static void login(Activity activity, String email, String password, OnResultListener listener) {
        loginByEmail(activity, email, password, listener);
    }

    /**
     * Tourist login without the chooser. If it fails the chooser opens in its place.
     */
    public static void quickLogin(final Activity activity, int channel) {
        ThirdController.loginThird(activity, ThirdChannel.create(channel), new OnLoginListener() {
            @Override
            public void onLoginSucceed(ThirdChannel ch, LoginResult result) {
                // The touristCheck call is given no listener.
                CommonUtils.touristCheck(activity, ch, result, null);
            }

            @Override
            public void onLoginFailed(ThirdChannel ch, String error) {
                CommonUtils.showToast(activity, error, Toast.LENGTH_SHORT);
                // A failure shows the error as a toast, then opens the login chooser with
                // "key_overlay" set to true.
                DialogManager.showDialog(activity, LoginDialog.class, DialogManager.newArgs().put("key_overlay", true), true);
            }

            @Override
            public void onLoginCancel(ThirdChannel ch) {
                // Cancelling is handled as a failure with a null message, so it also opens the
                // chooser.
                onLoginFailed(ch, null);
            }
        });
    }

    /**
     * A channel login without the chooser (HgActivity type 3): the game hears the result here and
     * the host activity closes.
     */
    public static void thirdLogin(final Activity activity, int third) {
        final ThirdChannel channel = ThirdChannel.create(third);
        // An unknown channel id ends the flow at once with -2.
        if (channel == null) {
            end(activity, -2, "unknown login channel " + third);
            return;
        }
        ThirdController.loginThird(activity, channel, new OnLoginListener() {
            @Override
            public void onLoginSucceed(ThirdChannel ch, LoginResult result) {
                // When the channel's result already holds a LoginResult2 under "login_result", it
                // is accepted without a server call.
                LoginResult2 ours = (LoginResult2) result.getExtra("login_result");
                if (ours != null) {
                    accept(activity, ours);
                    return;
                }
                // Otherwise the channel's token and open id are exchanged with the server for the
                // SDK's own login result.
                RequestUtils.request(activity, ApiConfig.ApiEndpoint.THIRD_LOGIN.getUrl(),
                        CommonUtils.getParams(ch.getValueInt(), result.getAccessToken(), result.getOpenId(), CommonUtils.getThirdLoginExtra(result)),
                        new HttpCallback<LoginResult2>(LoginResult2.class) {
                            @Override
                            public void onSuccess(LoginResult2 response, boolean fromCache) {
                                response.setUserType(ch.getValueInt());
                                response.setThirdResult(result);
                                accept(activity, response);
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                end(activity, -2, msg);
                            }
                        });
            }

            @Override
            public void onLoginFailed(ThirdChannel ch, String error) {
                end(activity, -2, error);
            }

            @Override
            public void onLoginCancel(ThirdChannel ch) {
                // Cancelling reports -1, failures report -2; every path of thirdLogin finishes the
                // activity once, through accept or end.
                end(activity, -1, "cancel");
            }
        });
    }

    /**
     * Both Global results are stored and recorded before the game is told, so the notice can read
     * them.
     */
    private static void accept(Activity activity, LoginResult2 result) {
        Global.getInstance().setOurLoginResult(result);
        Global.getInstance().setLoginResult(result);
        LogTypeUtils.record(activity, result);
        Global.getInstance().noticeLoginResult();
        activity.finish();
    }

    /**
     * The game hears the failure or cancel, and then the host activity closes.
     */
    private static void end(Activity activity, int state, String msg) {
        Global.getInstance().noticeLoginResultWithoutSuccess(state, msg);
        activity.finish();
    }

    /**
     * Binds a channel account to the logged-in account (HgActivity type 5).
     */
    public static void thirdBind(Activity activity, int third) {
        // The same as bindChannel.
        bindChannel(activity, third);
    }

    public static void bindChannel(final Activity activity, final int channel) {
        ThirdChannel ch = ThirdChannel.create(channel);
        if (ch == null) {
            bindDone(activity, -2, "unknown bind channel " + channel, channel);
            return;
        }
        ThirdController.loginThird(activity, ch, new OnLoginListener() {
            @Override
            public void onLoginSucceed(ThirdChannel c, LoginResult result) {
                // The channel login's tokens identify the account to bind; the current SDK login's
                // access token identifies the account it is bound to.
                bindThirdAccount(activity, c, channel, Global.getInstance().getLoginResult().getAccessToken(), result);
            }

            @Override
            public void onLoginFailed(ThirdChannel c, String error) {
                bindDone(activity, -2, error, channel);
            }

            @Override
            public void onLoginCancel(ThirdChannel c) {
                bindDone(activity, -1, "cancel", channel);
            }
        });
    }

    /**
     * userType is the channel id, sent as the account type in the request.
     */
    public static void bindThirdAccount(final Activity activity, ThirdChannel channel, final int userType, String accessToken, LoginResult result) {
        HashMap<String, Object> params = CommonUtils.getParams(userType, result.getAccessToken(), result.getOpenId(), CommonUtils.getThirdLoginExtra(result));
        params.put("accessToken", accessToken);
        RequestUtils.request(activity, ApiConfig.ApiEndpoint.BIND_CHANNEL.getUrl(), params, new HttpCallback<ApiResponse>(ApiResponse.class) {
            @Override
            public void onSuccess(ApiResponse response, boolean fromCache) {
                bindDone(activity, 0, "success", userType);
            }

            @Override
            public void onFailure(int code, String msg) {
                bindDone(activity, -2, msg, userType);
            }
        });
    }

    /**
     * Every outcome of bindChannel ends here: the game is told, open SDK dialogs are dismissed,
     * and the host activity closes.
     */
    private static void bindDone(Activity activity, int state, String msg, int channel) {
        Global.getInstance().noticeBindResult(state, msg, channel);
        DialogManager.dismiss(activity);
        activity.finish();
    }

    /**
     * Returns true after it has already answered the listener with -2 and the login-first message,
     * so the caller only needs to return.
     */
    private static boolean needLogin(Activity activity, OnResultListener listener) {
        if (Global.getInstance().getLoginResult() != null) return false;
        notifyResult(listener, -2, TipMessage.LOGIN_FIRST.getMessage(activity));
        return true;
    }

    /**
     * Answers state 0 with the server's bind state in "msg".
     */
    public static void getBindState(Activity activity, final OnResultListener listener) {
        if (needLogin(activity, listener)) return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());
        RequestUtils.request(activity, ApiConfig.ApiEndpoint.BIND_STATE.getUrl(), params, new HttpCallback<LoginResult2>(LoginResult2.class) {
            @Override
            public void onSuccess(LoginResult2 response, boolean fromCache) {
                // The bind state goes back as text in msg; for example, a bind state of 3 arrives
                // as "3".
                notifyResult(listener, 0, String.valueOf(response.getBindState()));
            }

            @Override
            public void onFailure(int code, String msg) {
                notifyResult(listener, -2, msg);
            }
        });
    }

    public static void setAccountPassword(Activity activity, String password, final OnResultListener listener) {
        if (needLogin(activity, listener)) return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("accessToken", Global.getInstance().getLoginResult().getAccessToken());
        params.put("password", password);
        RequestUtils.request(activity, ApiConfig.ApiEndpoint.SET_PASSWORD.getUrl(), params, new HttpCallback<ApiResponse>(ApiResponse.class) {
            @Override
            public void onSuccess(ApiResponse response, boolean fromCache) {
                done(0, "success");
            }

            @Override
            public void onFailure(int code, String msg) {
                done(-2, msg);
            }

            // setSuidPassword's status listener hears the password screen's result too.
            private void done(int state, String msg) {
                notifyResult(listener, state, msg);
                // The status listener is optional; if it is null, only the result listener hears.
                IStatusListener status = Global.getInstance().getStatusListener();
                if (status != null) status.onStatus(state, msg);
            }
        });
    }

    /**
     * Registration runs through the email login screen, which holds the register link.
     */
    public static void register(Activity activity) {
        // This opens HgActivity with type 3 (channel login, as in thirdLogin) on the email
        // channel, so registration ends the way an email login does.
        com.ralsatec.global.HgActivity.startWithThird(activity, 3, ThirdChannel.EMAIL_LOGIN.getValueInt());
    }
}
