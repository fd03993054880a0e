package com.pelnemex.sdk.data;

import android.content.Context;

import com.misaza.time.wallet.basiclib.data.LoginData;
import com.misaza.time.wallet.basiclib.http.JsonSerializer;
import com.misaza.time.wallet.basiclib.http.model.Session;
import com.misaza.time.wallet.basiclib.preference.BasiclibPreference;
import com.pelnemex.sdk.DeviceIdProvider;
import com.pelnemex.sdk.mgr.SDKTool;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The SDK's session, the one store: the login models write it, DataManager and every screen read
 * it. The user record is saved and restored through BasiclibPreference. The remote config
 * (SDKTool.obtainRemoteConfig) fills the pages and switches.
 */
public class GlobalData {
    private static final GlobalData instance = new GlobalData();
    private static String token;
    private static String userId;
    private static String authCode;
    private static boolean haveTradePwd;
    private static boolean haveEmail;
    private static String helpCenterUrl;
    private static String userAgreementUrl;
    private static String privacyPolicyUrl;
    private static String extraAgreementUrl;
    private static int loginFailMode;
    private static String activityUrl;
    private static String activityId;
    private static boolean activitiesShown;
    /**
     * The user record; getUser() and getUserInfo() are the same object.
     */
    private final LoginData user = new LoginData();
    private Session session;
    private String deviceId;
    /**
     * Consts paths whose requests go to the cdn host.
     */
    private final Set<String> cdnPaths = new HashSet<>();

    public static GlobalData getInstance() {
        return instance;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        GlobalData.token = token;
    }

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        GlobalData.userId = userId;
    }

    public static void setAuthCode(String authCode) {
        GlobalData.authCode = authCode;
    }

    public static boolean haveTradePwd() {
        return haveTradePwd;
    }

    public static void setHaveTradePwd(boolean have) {
        haveTradePwd = have;
    }

    public static void setHaveEmail(boolean have) {
        haveEmail = have;
    }

    public static boolean isLoggedIn() {
        return instance.user.hasLogin();
    }

    /**
     * 1 Facebook, 2 Google, 3 tourist.
     */
    public static int getLoginType() {
        return instance.user.getLoginType();
    }

    /**
     * The game id is the configured product id.
     */
    public static String getGameId() {
        return SDKTool.getInstance().getMconfig().getmProductId();
    }

    /**
     * "" when the game has no help page.
     */
    public static String getHelpCenterUrl() {
        return helpCenterUrl;
    }

    public static String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public static String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public static String getExtraAgreementUrl() {
        return extraAgreementUrl;
    }

    /**
     * 1: a failed or cancelled sign-in offers tourist login (TipDialog).
     */
    public static int getLoginFailMode() {
        return loginFailMode;
    }

    /**
     * What the game gets with callBack(0): the logged-in user as JSON.
     */
    public static String getLoginResult() {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("userId", userId);
        result.put("userName", instance.user.getUsername());
        result.put("token", token);
        result.put("authCode", authCode);
        result.put("loginType", instance.user.getLoginType());
        return JsonSerializer.getInstance().serialize(result);
    }

    /**
     * A new activity id counts as not shown yet.
     */
    public static void setActivity(String url, String id) {
        if (id == null || !id.equals(activityId)) {
            activitiesShown = false;
        }
        activityUrl = url;
        activityId = id;
    }

    public static String getActivityUrl() {
        return activityUrl;
    }

    public static boolean hasNewActivity() {
        return activityUrl != null && !activitiesShown;
    }

    public static void onActivitiesShown() {
        activitiesShown = true;
    }

    public static String getWalletPassword() {
        return DataManager.getWalletPassword();
    }

    public static String getWalletKey() {
        return DataManager.getWalletKey();
    }

    /**
     * Takes the remote config: pages, fail mode and cdn paths.
     */
    public static void setConfig(String helpUrl, int failMode, List<String> cdn) {
        helpCenterUrl = helpUrl == null ? "" : helpUrl;
        loginFailMode = failMode;
        instance.cdnPaths.clear();
        if (cdn != null) {
            instance.cdnPaths.addAll(cdn);
        }
    }

    public static void setContractUrls(String userAgreement, String privacyPolicy, String extraAgreement) {
        userAgreementUrl = userAgreement;
        privacyPolicyUrl = privacyPolicy;
        extraAgreementUrl = extraAgreement;
    }

    public LoginData getUser() {
        return user;
    }

    public LoginData getUserInfo() {
        return user;
    }

    /**
     * The saved session, read from the preferences on first use.
     */
    public Session getSession() {
        if (session == null) {
            session = BasiclibPreference.getInstance().getSession();
            if (session == null) {
                session = new Session();
            }
        }
        return session;
    }

    public DataManager getCache() {
        return DataManager.getInstance();
    }

    public void setDeviceId(Context context) {
        deviceId = DeviceIdProvider.getDeviceId();
    }

    /**
     * Logs the user out here: the record and the saved login are cleared, the token dropped.
     */
    public void clearSession() {
        user.clear();
        user.setHasLogin(false);
        BasiclibPreference.getInstance().saveLoginData(null);
        token = null;
        userId = null;
        authCode = null;
    }

    public boolean isEnabled(String path) {
        return cdnPaths.contains(path);
    }
}
