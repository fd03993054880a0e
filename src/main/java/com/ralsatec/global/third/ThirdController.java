/*
 * Runs logins and payments by channel. The tourist, email and GameWith logins are handled here
 * without a channel object. Every other channel goes through create(), which builds the channel,
 * initialises it and stores it against the host activity before login or pay uses it. The host
 * must forward onActivityResult, onResume and onDestroy to this class. The HUAWEI and LINE
 * channels learn their login outcome only through onActivityResult, and Facebook and Twitter pass
 * it to their own SDK clients.
 */
package com.ralsatec.global.third;

import android.app.Activity;
import android.content.Intent;

import com.ralsatec.global.SDKManager;
import com.ralsatec.global.config.ApiConfig;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.domain.LoginResult2;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.http.HttpCallback;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.facebook.ThirdFacebook;
import com.ralsatec.global.third.google.ThirdGoogle;
import com.ralsatec.global.third.hms.ThirdHms;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.third.interfaces.OnPayListener;
import com.ralsatec.global.third.line.ThirdLine;
import com.ralsatec.global.third.oppo.ThirdOppo;
import com.ralsatec.global.third.twitter.ThirdTwitter;
import com.ralsatec.global.ui.dialog.GameWithWebDialog;
import com.ralsatec.global.ui.dialog.email.EmailLoginDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.RequestUtils;
import com.ralsatec.global.widget.fancybuttons.DeviceUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Runs a channel's login. The tourist login asks the server for this device's tourist account;
 * the email login opens its screen; GameWith opens its sign-in page (GAMEWITH_LOGIN_URL in the
 * Config's third config); Google, Facebook, Twitter, LINE, HUAWEI and OPPO sign in through their
 * channel class, and Google also pays. Channels whose SDK is not here fail with a message. The
 * host's lifecycle goes to the channel running in it.
 */
public class ThirdController {
    /**
     * Holds one channel per activity: each create() for an activity replaces the channel stored
     * before, and onDestroy removes it.
     */
    private static final Map<Activity, BaseThird> sThirds = new WeakHashMap<>();

    /**
     * Builds a new channel object on every call, but only when isSupport() finds the channel's SDK
     * class and the switch has a class for it. TOURIST, GAMEWITH and EMAIL_LOGIN fall to the
     * default case and give null. The channel is given the Config's third config through init
     * before it is stored, so login, pay and the forwarded lifecycle calls see an initialised
     * object.
     */
    private static BaseThird create(Activity activity, ThirdChannel channel) {
        BaseThird third = null;
        if (channel.isSupport()) {
            switch (channel) {
                case GOOGLE: third = new ThirdGoogle(activity); break;
                case FB: third = new ThirdFacebook(activity); break;
                case TWITTER: third = new ThirdTwitter(activity); break;
                case LINE: third = new ThirdLine(activity); break;
                case HMS_LOGIN: third = new ThirdHms(activity); break;
                case OPPO_LOGIN: third = new ThirdOppo(activity); break;
                default: break;
            }
        }
        if (third != null) {
            third.init(SDKManager.getConfig().getThirdConfig());
            sThirds.put(activity, third);
        }
        return third;
    }

    /**
     * A channel that create() cannot build fails with the same text BaseThird.pay gives, for
     * example "facebook pay is not available" on a build without the Facebook SDK. A built channel
     * answers for itself, and the sign-in-only channels reach BaseThird's default.
     */
    public static void pay(Activity activity, ThirdChannel channel, OrderResult order, OnPayListener listener) {
        BaseThird third = create(activity, channel);
        if (third == null) {
            listener.onPayFailed(channel, channel.getTag() + " pay is not available");
        } else {
            third.pay(order, listener);
        }
    }

    public static void loginThird(final Activity activity, final ThirdChannel channel, final OnLoginListener listener) {
        // Sends the device id and the suid stored for the current game. On success, the server's
        // access token and suid become the result's token and open id, and the whole response is
        // attached as "login_result".
        if (channel == ThirdChannel.TOURIST) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("deviceId", DeviceUtils.getDeviceId(activity));
            params.put("suid", ConfigUtil.getSuid(activity, Global.getInstance().getGameId()));
            RequestUtils.request(activity, ApiConfig.ApiEndpoint.TOURIST_LOGIN.getUrl(), params, new HttpCallback<LoginResult2>(LoginResult2.class) {
                @Override
                public void onSuccess(LoginResult2 response, boolean fromCache) {
                    LoginResult result = new LoginResult(channel);
                    result.setAccessToken(response.getAccessToken());
                    result.setOpenId(response.getSuid());
                    result.putExtra("login_result", response);
                    listener.onLoginSucceed(channel, result);
                }

                @Override
                public void onFailure(int code, String msg) {
                    // The failure becomes a success here. Gson builds a LoginResult2 that holds
                    // only the code and message, and it goes through onSuccess, so the listener
                    // gets onLoginSucceed with that object under "login_result" instead of
                    // onLoginFailed.
                    if (code == 1) { // too many tourist accounts: touristCheck shows the server's message
                        JsonObject answer = new JsonObject();
                        answer.addProperty("code", code);
                        answer.addProperty("msg", msg);
                        onSuccess(new Gson().fromJson(answer, LoginResult2.class), false);
                        return;
                    }
                    // Any other code ends the login with the server's message.
                    listener.onLoginFailed(channel, msg);
                }
            });
        } else if (channel == ThirdChannel.EMAIL_LOGIN) {
            // The dialog gets the listener and reports the login itself; no channel object is
            // created or stored for it.
            DialogManager.show(activity, EmailLoginDialog.class, DialogManager.newArgs()
                    .put("key_overlay", true).put("login_listener", listener));
        } else if (channel == ThirdChannel.GAMEWITH) {
            // Any non-null value is accepted and passed on as its toString().
            Object loginUrl = SDKManager.getConfig().getThirdConfig().get("GAMEWITH_LOGIN_URL");
            if (loginUrl == null) {
                listener.onLoginFailed(channel, "gamewith login url is not set");
                return;
            }
            DialogManager.show(activity, GameWithWebDialog.class, DialogManager.newArgs()
                    .put("key_overlay", true).put("loginUrl", loginUrl.toString()).put("login_listener", listener));
        } else if (create(activity, channel) != null) {
            // create() has just stored the channel for this activity, so this lookup finds it. The
            // outcome may come later, through onActivityResult.
            sThirds.get(activity).login(listener);
        } else {
            listener.onLoginFailed(channel, channel.getTag() + " login is not available");
        }
    }

    /**
     * Only the channel created last for this activity receives results. HUAWEI and LINE ignore
     * request codes that are not their own, while Facebook and Twitter pass every result to their
     * SDK clients.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        BaseThird third = sThirds.get(activity);
        if (third != null) third.onActivityResult(requestCode, resultCode, data);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
        BaseThird third = sThirds.get(activity);
        if (third != null) third.onResume();
    }

    public static void onDestroy(Activity activity) {
        // Removing the entry before calling onDestroy means later results or resumes for this
        // activity find no channel.
        BaseThird third = sThirds.remove(activity);
        if (third != null) third.onDestroy();
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }
}
