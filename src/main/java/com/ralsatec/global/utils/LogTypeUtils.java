package com.ralsatec.global.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralsatec.global.Config;
import com.ralsatec.global.HgActivity;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.account.EmailAuthApi;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.domain.LoginResult2;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.message.TipMessage;
import com.ralsatec.global.third.ThirdChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts a login by mode (SDKManager's numbers) and keeps the account history that auto login
 * and the history screen read.
 */
public class LogTypeUtils {
    private static final String HISTORY = "loginSwitchAccount";
    /** 0 after a logout: the history stays, but the next startLogin asks "continue as". */
    private static final String AUTO_LOGIN = "hgAutoLogin";
    private static int sMode;

    /**
     * Modes 1 and 3 log in with the cached account, or show the history or the chooser, 2 logs in
     * with one channel, 4 logs in as tourist without the chooser, 5 opens the suid screen, 6 the
     * account screen. The screens of 5 and 6 report to their listener and leave the game's login
     * listener in place.
     */
    public static void login(Activity activity, Config config, int mode, int channel, OnResultListener listener) {
        sMode = mode;
        start(activity, mode == 5 || mode == 6 ? null : listener);
        switch (mode) {
            case 2:
                HgActivity.startWithThird(activity, 3, channel);
                break;
            case 4:
                HgActivity.start(activity, 6);
                break;
            case 5:
                Global.getInstance().setSuidPasswordListener(listener);
                HgActivity.start(activity, 7);
                break;
            case 6:
                Global.getInstance().setSuidPasswordListener(listener);
                HgActivity.start(activity, 9);
                break;
            default:
                ArrayList<SdkUser> users = CommonUtils.getHistoryUserList(activity);
                boolean history = users != null && !users.isEmpty() && getAutoLoginAccount(activity) == null;
                HgActivity.start(activity, history ? 10 : 0);
                break;
        }
    }

    private static void start(Activity activity, OnResultListener listener) {
        Global global = Global.getInstance();
        global.setApplicationContext(activity);
        // A login an SDK screen starts answers that screen; the game's listener then hears the flow's end.
        if (listener != null && activity instanceof HgActivity) {
            final OnResultListener gameListener = global.getOnLoginListener(), screen = listener;
            listener = data -> {
                global.setOnLoginListener(gameListener);
                screen.onResult(data);
            };
        }
        if (listener != null) global.setOnLoginListener(listener);
        ConstantUtils.sLoginContext = activity;
    }

    public static boolean isQuickLogin() {
        return sMode == 4;
    }

    /**
     * Modes 7 (account) and 8 (suid) log in without any screen. Empty fields are refused before
     * anything is sent.
     */
    public static void loginWithCredentials(final Activity activity, Config config, int mode, int channel,
                                            final OnResultListener listener, String id, String password) {
        sMode = mode;
        start(activity, listener);
        final Global global = Global.getInstance();
        if (TextUtils.isEmpty(id)) {
            global.noticeLoginResultWithoutSuccess(-2, TipMessage.SUID_ENTER_ID.getText(activity));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            global.noticeLoginResultWithoutSuccess(-2, TipMessage.LOGIN_ENTER_PASSWORD.getMessage(activity));
            return;
        }
        OnResultListener done = data -> {
            if (data.getIntExtra("state", -1) == 0) {
                global.setLoginResult(global.getOurLoginResult());
                record(activity, global.getLoginResult());
                global.noticeLoginResult();
            } else {
                global.noticeLoginResultWithoutSuccess(data.getIntExtra("state", -2), data.getStringExtra("msg"));
            }
        };
        if (mode == 8) {
            EmailAuthApi.loginBySuid(activity, id, password, done);
        } else {
            EmailAuthApi.loginByAccount(activity, id, password, done);
        }
    }

    public static void checkConfig(Config config) {
        if (config == null || TextUtils.isEmpty(config.getGameId())) {
            Logger.e("hgsdk", "Config has no gameId");
        }
    }

    public static boolean isNotLoggedIn() {
        return Global.getInstance().getLoginResult() == null;
    }

    /**
     * The account the last login used, unless it logged out or its auto login failed.
     */
    public static SdkUser getAutoLoginAccount(Context context) {
        ArrayList<SdkUser> users = CommonUtils.getHistoryUserList(context);
        if (users == null || ConfigUtil.readConfigFromSharedPreferences(context, AUTO_LOGIN, 1) == 0) return null;
        for (SdkUser user : users) {
            if (user.lastLogin) return user;
        }
        return null;
    }

    public static void clearAutoLogin(Context context) {
        ConfigUtil.writeConfig2SharedPreferences(context, AUTO_LOGIN, 0);
    }

    /** The saved account at index logs in next time. */
    public static void setAutoLogin(Context context, int index) {
        ArrayList<SdkUser> users = CommonUtils.getHistoryUserList(context);
        if (users == null || index < 0 || index >= users.size()) return;
        for (int i = 0; i < users.size(); i++) users.get(i).lastLogin = i == index;
        CacheStore.getInstance(context).put(HISTORY, users);
        ConfigUtil.writeConfig2SharedPreferences(context, AUTO_LOGIN, 1);
    }

    /**
     * Puts the login first in the history as the one to log in with next time. A tourist keeps
     * the server's access token to log in again with.
     */
    public static void record(Context context, LoginResult2 result) {
        if (result == null) return;
        SdkUser user = new SdkUser();
        user.userType = result.getUserType();
        user.account = result.getSuid();
        user.username = result.getUsername();
        user.password = result.getPassword();
        if (result.getThirdResult() != null) {
            user.token = result.getThirdResult().getAccessToken();
            user.openId = result.getThirdResult().getOpenId();
        } else if (user.userType == ThirdChannel.TOURIST.getValueInt()) {
            user.token = result.getAccessToken();
            user.openId = result.getSuid();
        }
        user.lastLogin = true;
        user.loginTime = System.currentTimeMillis();
        ArrayList<SdkUser> users = CommonUtils.getHistoryUserList(context);
        if (users == null) users = new ArrayList<>();
        for (int i = users.size() - 1; i >= 0; i--) {
            SdkUser old = users.get(i);
            if (old.userType == user.userType && TextUtils.equals(old.account, user.account)) {
                users.remove(i);
            } else {
                old.lastLogin = false;
            }
        }
        users.add(0, user);
        CacheStore.getInstance(context).put(HISTORY, users);
        ConfigUtil.writeConfig2SharedPreferences(context, AUTO_LOGIN, 1);
    }

    /**
     * The login channels the chooser offers, by tag.
     */
    public static String getLoginList() {
        Global global = Global.getInstance();
        List<String> list = new ArrayList<>();
        if (global.isShowGp()) list.add(ThirdChannel.GOOGLE.getTag());
        if (global.isShowFb()) list.add(ThirdChannel.FB.getTag());
        if (global.isShowTwitter()) list.add(ThirdChannel.TWITTER.getTag());
        if (global.isShowEmailLogin()) list.add(ThirdChannel.EMAIL_LOGIN.getTag());
        if (global.isShowUname()) list.add("suid");
        if (global.isShowLine()) list.add(ThirdChannel.LINE.getTag());
        if (global.isShowGameWith()) list.add(ThirdChannel.GAMEWITH.getTag());
        if (global.isShowAccount()) list.add("account");
        if (global.isShowQk()) list.add(ThirdChannel.TOURIST.getTag());
        return TextUtils.join(",", list);
    }

    public static void cacheLoginList(Activity activity) {
        ConfigUtil.writeConfig2SharedPreferences(activity, "hgLoginList", getLoginList());
    }
}
