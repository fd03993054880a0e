/*
 * Stand-in for the channel aggregator SDK (sign-in, billing, role reports; its ads are AdSdk), not
 * rebuilt here. It answers through the listeners the game registered, from its own state and the
 * call's arguments: init succeeds given an app id and key and starts a session with nobody
 * signed in; login and switchAccount sign in a new user (uids counted up, a token made from the
 * uid and app key); pay answers unpaid unless a test sets pays; role reports and orders are
 * recorded. The channel's settings are the static fields, which a test may change.
 */
package com.herosdk;

import android.app.Activity;
import android.content.Intent;

import com.herosdk.bean.OrderInfo;
import com.herosdk.bean.RoleInfo;
import com.herosdk.bean.UserInfo;
import com.herosdk.listener.IAdBannerListener;
import com.herosdk.listener.IAdVideoListener;
import com.herosdk.listener.IExitListener;
import com.herosdk.listener.IInitListener;
import com.herosdk.listener.ILoginListener;
import com.herosdk.listener.ILogoutListener;
import com.herosdk.listener.IPayListener;
import com.herosdk.listener.ISwitchAccountListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class HeroSdk {
    public static int channelId = 1;
    public static int thirdChannelId = 0;
    public static String channelName = "local";
    public static boolean channelHasExitDialog = false;
    public static final Map<String, String> customParams = new HashMap<>();
    /** Extend-api codes and entrances the channel offers. */
    public static final Set<Integer> extendApis = new HashSet<>();
    public static final Set<String> entrances = new HashSet<>();
    /** The player's answer at the channel's sign-in: null signs in, "cancel" cancels, else an error text. */
    public static String loginAnswer = null;
    /** Only a test sets this: the channel's billing takes the money. */
    public static boolean pays = false;

    private static HeroSdk instance;

    /** Role reports ("enterGame <role>" ...), orders handed to pay ("<order> | <role>") and entrances shown. */
    public final List<String> reports = new ArrayList<>();
    public final List<String> orders = new ArrayList<>();
    public final List<String> shownEntrances = new ArrayList<>();

    private IInitListener initListener;
    private ILoginListener loginListener;
    private ISwitchAccountListener switchAccountListener;
    private ILogoutListener logoutListener;
    private IPayListener payListener;
    private IExitListener exitListener;
    IAdBannerListener adBannerListener;
    IAdVideoListener adVideoListener;
    private String appKey;
    private UserInfo user;
    private int lastUid;

    public static synchronized HeroSdk getInstance() {
        if (instance == null) {
            instance = new HeroSdk();
        }
        return instance;
    }

    public HeroSdk setInitListener(IInitListener l) { initListener = l; return this; }
    public HeroSdk setLoginListener(ILoginListener l) { loginListener = l; return this; }
    public HeroSdk setSwitchAccountListener(ISwitchAccountListener l) { switchAccountListener = l; return this; }
    public HeroSdk setLogoutListener(ILogoutListener l) { logoutListener = l; return this; }
    public HeroSdk setPayListener(IPayListener l) { payListener = l; return this; }
    public HeroSdk setExitListener(IExitListener l) { exitListener = l; return this; }
    public void setAdBannerListener(IAdBannerListener l) { adBannerListener = l; }
    public void setAdVideoListener(IAdVideoListener l) { adVideoListener = l; }

    public void init(Activity activity, String appId, String appKey) {
        this.appKey = appKey;
        user = null;
        reports.clear();
        orders.clear();
        shownEntrances.clear();
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            initListener.onFailed("app id and app key are needed");
        } else {
            initListener.onSuccess();
        }
    }

    public void onCreate(Activity activity) {}
    public void onStart(Activity activity) {}
    public void onPause(Activity activity) {}
    public void onResume(Activity activity) {}
    public void onStop(Activity activity) {}
    public void onDestroy(Activity activity) {}
    public void onRestart(Activity activity) {}
    public void onNewIntent(Activity activity, Intent intent) {}
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

    public void login(Activity activity) {
        if ("cancel".equals(loginAnswer)) {
            loginListener.onCancel();
        } else if (loginAnswer != null) {
            loginListener.onFailed(loginAnswer);
        } else {
            loginListener.onSuccess(signIn());
        }
    }

    /** The player switching account in the channel's own screens. */
    public void switchAccount(Activity activity) {
        if ("cancel".equals(loginAnswer)) {
            switchAccountListener.onCancel();
        } else if (loginAnswer != null) {
            switchAccountListener.onFailed(loginAnswer);
        } else {
            switchAccountListener.onSuccess(signIn());
        }
    }

    private UserInfo signIn() {
        String uid = String.valueOf(++lastUid);
        String token = UUID.nameUUIDFromBytes((appKey + ":" + uid).getBytes()).toString();
        user = new UserInfo(uid, channelName + "_" + uid, token,
                UUID.nameUUIDFromBytes((channelId + ":" + token).getBytes()).toString());
        return user;
    }

    public void logout(Activity activity) {
        if (user == null) {
            logoutListener.onFailed("nobody is signed in");
        } else {
            user = null;
            logoutListener.onSuccess();
        }
    }

    public void exit(Activity activity) {
        exitListener.onSuccess();
    }

    public void pay(Activity activity, OrderInfo order, RoleInfo role) {
        orders.add(order + " | " + role);
        if (!pays) {
            payListener.onFailed(order.getCpOrderId(), "unpaid " + order.getAmount());
        } else {
            String sdkOrderId = order.getSdkOrderId() == null || order.getSdkOrderId().isEmpty()
                    ? "sdk" + orders.size() : order.getSdkOrderId();
            payListener.onSuccess(order.getCpOrderId(), sdkOrderId, String.valueOf(order.getAmount()));
        }
    }

    public void enterGame(Activity activity, RoleInfo role) { reports.add("enterGame " + role); }
    public void createNewRole(Activity activity, RoleInfo role) { reports.add("createNewRole " + role); }
    public void roleLevelUp(Activity activity, RoleInfo role) { reports.add("roleLevelUp " + role); }

    public void showEntrance(Activity activity, String entrance, String param) {
        if (entrances.contains(entrance)) {
            shownEntrances.add(entrance + " " + param);
        }
    }

    public boolean isShowEntrance(Activity activity, String entrance) { return entrances.contains(entrance); }
    public boolean callExtendApi(Activity activity, int code) { return extendApis.contains(code); }
    public boolean isChannelHasExitDialog() { return channelHasExitDialog; }
    public UserInfo getUserInfo() { return user; }
    public int getChannelId() { return channelId; }
    public int getThirdChannelId() { return thirdChannelId; }
    public String getChannelName() { return channelName; }
    public String getCustomParams(String key) { return customParams.get(key); }
}
