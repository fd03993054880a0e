/*
 * One eagerly created instance holds the SDK's state for the whole process: config and application
 * context, the current login, the server's login settings and the game's listeners. result builds
 * the Intent that goes out, and notice drops it when no listener is set. A login runs from
 * setLoginResult or updateLoginResult, through noticeLoginResult, to logout, which clears both
 * login fields and the auto-login. setApplicationContext must be called first, or
 * updateLoginResult skips writing the account history. No method is synchronized, so each field is
 * written and read without a lock.
 */
package com.ralsatec.global.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralsatec.global.Config;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.bean.ShareInfo;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.domain.LoginResult2;
import com.ralsatec.global.domain.RoleInfo;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.listener.LoginDlgShowListener;
import com.ralsatec.global.utils.CacheStore;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.LogTypeUtils;

import java.util.ArrayList;

/**
 * The SDK's state: the config, the login, the server's login config and the game's listeners.
 * Results reach the game as an Intent with "state" and "msg".
 */
public class Global {
    /**
     * Created when the class loads, so getInstance never returns null and needs no lock.
     */
    private static final Global sInstance = new Global();

    private Config config;
    /**
     * Always holds the application context, because setApplicationContext converts the argument,
     * so this field never keeps an Activity alive.
     */
    private Context applicationContext;
    /** The login handed to the game. */
    private LoginResult2 loginResult;
    /** The last answer of the SDK's own login calls, before the flow accepts it. */
    private LoginResult2 ourLoginResult;
    /**
     * Set by setIsLoginClose and cleared by both login notices, so it stays true only until the
     * next login result reaches the game.
     */
    private boolean loginClose;
    /**
     * The only flag that defaults to true; every other show flag reads false until its setter
     * runs.
     */
    private boolean showTouristButton = true;
    private RoleInfo roleInfo;
    private ShareInfo shareInfo;
    /**
     * Holds at most one pending bind result; a second saveBindResult overwrites one that has not
     * yet been sent.
     */
    private Intent savedBindResult;

    private OnResultListener onLoginListener;
    private OnResultListener onBindListener;
    private OnResultListener onBindEmailListener;
    private OnResultListener onPayListener;
    private OnResultListener onPreTokenListener;
    private OnResultListener suidPasswordListener;
    private OnResultListener deleteAccountListener;
    private IStatusListener statusListener;
    private LoginDlgShowListener loginDlgShowListener;

    private String logoutUrl;
    private String userAgrUrl;
    private String privacyAgrUrl;
    private String ruleAgrUrl;
    private String helpTell;
    private String helpEmail;
    private String fbFansPage;
    private boolean showFb;
    private boolean showGp;
    private boolean showGameWith;
    private boolean showEmailLogin;
    private boolean showQk;
    private boolean showTwitter;
    private boolean showLine;
    private boolean showHmsLogin;
    private boolean showOPPOLogin;
    private boolean showUname;
    private boolean showLoginBind;
    private boolean showLoginSwitch;
    private boolean showAccount;
    private boolean showRegister;
    private boolean showHelpDialog;
    private boolean showProtocol;
    private boolean loginQuickly;
    private boolean forceBindEmail;
    private boolean showMailBindCenter;

    public static Global getInstance() {
        return sInstance;
    }

    /**
     * Every result Intent has an int "state" and a String "msg". result(0, "success") is what a
     * successful login sends before its extra fields are added.
     */
    public static Intent result(int state, String msg) {
        Intent intent = new Intent();
        intent.putExtra("state", state);
        intent.putExtra("msg", msg);
        return intent;
    }

    private static void notice(OnResultListener listener, Intent data) {
        // Without a listener the result is lost rather than queued. Only bind results can be kept
        // for later, through saveBindResult.
        if (listener != null) listener.onResult(data);
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context context) {
        // Calls getApplicationContext on the argument, so a null context throws
        // NullPointerException.
        this.applicationContext = context.getApplicationContext();
    }

    public String getGameId() {
        // Null until setConfig runs, so callers of both id getters must handle null.
        return config == null ? null : config.getGameId();
    }

    public String getProjectId() {
        return config == null ? null : config.getProjectId();
    }

    public LoginResult2 getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(LoginResult2 loginResult) {
        this.loginResult = loginResult;
    }

    public LoginResult2 getOurLoginResult() {
        return ourLoginResult;
    }

    public void setOurLoginResult(LoginResult2 ourLoginResult) {
        this.ourLoginResult = ourLoginResult;
    }

    /**
     * Tested on loginResult alone, so an answer held only in ourLoginResult does not count as
     * logged in.
     */
    public boolean isLogin() {
        return loginResult != null;
    }

    /**
     * Takes the server's new answer for the logged-in account; it carries no credentials, so the
     * login's own (name, password, login type, channel sign-in) stay with it.
     */
    public void updateLoginResult(LoginResult2 result, String msg) {
        // When no login exists yet, result is taken as it is. When one exists, result must not be
        // null, because its setters are called. A null result with no login is stored and makes
        // isLogin false.
        if (loginResult != null) {
            result.setUsername(loginResult.getUsername());
            // password is a public field with no setter, so it is copied directly.
            result.password = loginResult.password;
            result.setUserType(loginResult.getUserType());
            result.setThirdResult(loginResult.getThirdResult());
        }
        loginResult = result;
        // The history is written only after the replacement, so it records the new token together
        // with the credentials carried over.
        updateLoginUserCache();
    }

    /**
     * Writes the current login to the account history as the one to log in with next time.
     */
    public void updateLoginUserCache() {
        // Does nothing when there is no login or before setApplicationContext.
        if (loginResult != null && applicationContext != null) {
            LogTypeUtils.record(applicationContext, loginResult);
        }
    }

    public void updateEmailPassWord(Context context, String email, String password) {
        ArrayList<SdkUser> users = CommonUtils.getHistoryUserList(context);
        // A null history means there is nothing to update, and the cache is left untouched.
        if (users == null) return;
        for (SdkUser user : users) {
            // Matches on username, not on account (the suid), and sets the password on every entry
            // with that name. A null email changes nothing.
            if (email != null && email.equals(user.username)) user.password = password;
        }
        // The whole list is saved back under "loginSwitchAccount" even when no entry matched.
        CacheStore.getInstance(context).put("loginSwitchAccount", users);
    }

    /**
     * Tells the game about the login: state 0 with the access token, the suid and the login type.
     */
    public void noticeLoginResult() {
        // With no login nothing is sent, and loginClose keeps its value.
        if (loginResult == null) return;
        Intent intent = result(0, "success");
        intent.putExtra("accessToken", loginResult.getAccessToken());
        intent.putExtra("suid", loginResult.getSuid());
        // userType is put as an int extra, so the game must read it with getIntExtra.
        intent.putExtra("userType", loginResult.getUserType());
        // Cleared before the listener runs, so the listener sees isLoginClose() return false and
        // may set it again.
        loginClose = false;
        notice(onLoginListener, intent);
    }

    /**
     * Sends only state and msg, with no token or suid, and clears loginClose just as the success
     * notice does.
     */
    public void noticeLoginResultWithoutSuccess(int state, String msg) {
        loginClose = false;
        notice(onLoginListener, result(state, msg));
    }

    public void setIsLoginClose() {
        loginClose = true;
    }

    public boolean isLoginClose() {
        return loginClose;
    }

    /**
     * Ends the login: the next startLogin shows the login chooser again.
     */
    public void logout(Activity activity) {
        // Clearing both login fields makes isLogin false and drops any answer not yet accepted.
        // Role, listeners and server settings are kept.
        loginResult = null;
        ourLoginResult = null;
        LogTypeUtils.clearAutoLogin(activity);
    }

    public void loginOut(Activity activity) {
        logout(activity);
    }

    public void setCpUserInfo(Activity activity, String roleId, String roleName, String roleLevel, String serverId,
                              String serverName, String vipLv, String money, String party) {
        // Builds a new RoleInfo each time, so an earlier setRoleInfoResult object is replaced
        // rather than merged.
        RoleInfo info = new RoleInfo();
        info.setRoleId(roleId);
        info.setRoleName(roleName);
        info.setRoleLevel(roleLevel);
        info.setServerId(serverId);
        info.setServerName(serverName);
        roleInfo = info;
    }

    public void setRoleInfoResult(RoleInfo roleInfo) {
        // Keeps the caller's object itself, so later changes the caller makes to it show here.
        this.roleInfo = roleInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void setOnLoginListener(OnResultListener listener) {
        onLoginListener = listener;
    }

    public OnResultListener getOnLoginListener() {
        return onLoginListener;
    }

    public void setOnBindListener(OnResultListener listener) {
        onBindListener = listener;
    }

    public void setOnBindEmailListener(OnResultListener listener) {
        onBindEmailListener = listener;
    }

    public OnResultListener getOnBindEmailListener() {
        return onBindEmailListener;
    }

    public void setOnPayListener(OnResultListener listener) {
        onPayListener = listener;
    }

    public OnResultListener getOnPayListener() {
        return onPayListener;
    }

    public void setOnPreTokenListener(OnResultListener listener) {
        onPreTokenListener = listener;
    }

    public void setSuidPasswordListener(OnResultListener listener) {
        suidPasswordListener = listener;
    }

    /**
     * Both this method and setOnDeleteAccountListener write the same field, so whichever is called
     * last wins.
     */
    public void setAccountDeleteListener(OnResultListener listener) {
        deleteAccountListener = listener;
    }

    public void setOnDeleteAccountListener(OnResultListener listener) {
        deleteAccountListener = listener;
    }

    public void setStatusListener(IStatusListener listener) {
        statusListener = listener;
    }

    public IStatusListener getStatusListener() {
        return statusListener;
    }

    public void setLoginDlgShowListener(LoginDlgShowListener listener) {
        loginDlgShowListener = listener;
    }

    public void noticeLoginDialogShow(boolean show) {
        if (loginDlgShowListener != null) loginDlgShowListener.onLoginDlgShow(show);
    }

    public void noticeOnDeleteAccountListener(int state) {
        // Only two messages are possible: state 0 gives "success" and any other state gives
        // "cancel", e.g. 2 gives "cancel".
        notice(deleteAccountListener, result(state, state == 0 ? "success" : "cancel"));
    }

    public void noticeSuidPasswordResult(Intent data) {
        notice(suidPasswordListener, data);
    }

    public void noticeBindEmailResult(int state, String msg) {
        notice(onBindEmailListener, result(state, msg));
    }

    public void noticeBindResult(int state, String msg, int channel) {
        Intent intent = result(state, msg);
        // channel is an int extra, to be read with getIntExtra.
        intent.putExtra("channel", channel);
        notice(onBindListener, intent);
    }

    /**
     * Keeps a bind result that noticeBindResult() hands on later.
     */
    public void saveBindResult(int state, String msg, int channel) {
        // Replaces any earlier saved result; nothing is sent until the no-argument
        // noticeBindResult is called.
        savedBindResult = result(state, msg);
        savedBindResult.putExtra("channel", channel);
    }

    public void noticeBindResult() {
        // Does nothing when no result is saved.
        if (savedBindResult != null) {
            Intent intent = savedBindResult;
            // The field is cleared before the listener runs, so a nested call finds nothing and a
            // result is never delivered twice. If no bind listener is set, the saved result is
            // dropped anyway.
            savedBindResult = null;
            notice(onBindListener, intent);
        }
    }

    public boolean isShowTouristButton() {
        return showTouristButton;
    }

    public void setShowTouristButton(boolean show) {
        showTouristButton = show;
    }

    public String getLogoutUrl() {
        return logoutUrl;
    }

    public void setLogoutUrl(String logoutUrl) {
        this.logoutUrl = logoutUrl;
    }

    public String getUserAgrUrl() {
        return userAgrUrl;
    }

    public void setUserAgrUrl(String userAgrUrl) {
        this.userAgrUrl = userAgrUrl;
    }

    public String getPrivacyAgrUrl() {
        return privacyAgrUrl;
    }

    public void setPrivacyAgrUrl(String privacyAgrUrl) {
        this.privacyAgrUrl = privacyAgrUrl;
    }

    public String getRuleAgrUrl() {
        return ruleAgrUrl;
    }

    public void setRuleAgrUrl(String ruleAgrUrl) {
        this.ruleAgrUrl = ruleAgrUrl;
    }

    public String getHelpTell() {
        return helpTell;
    }

    public void setHelpTell(String helpTell) {
        this.helpTell = helpTell;
    }

    public String getHelpEmail() {
        return helpEmail;
    }

    public void setHelpEmail(String helpEmail) {
        this.helpEmail = helpEmail;
    }

    public String getFbFansPage() {
        return fbFansPage;
    }

    public void setFbFansPage(String fbFansPage) {
        this.fbFansPage = fbFansPage;
    }

    /**
     * Like the other show flags, this reads false until its setter runs, so before the server's
     * settings are applied each such channel reads as hidden.
     */
    public boolean isShowFb() {
        return showFb;
    }

    public void setShowFb(boolean showFb) {
        this.showFb = showFb;
    }

    public boolean isShowGp() {
        return showGp;
    }

    public void setShowGp(boolean showGp) {
        this.showGp = showGp;
    }

    public boolean isShowGameWith() {
        return showGameWith;
    }

    public void setShowGameWith(boolean showGameWith) {
        this.showGameWith = showGameWith;
    }

    public boolean isShowEmailLogin() {
        return showEmailLogin;
    }

    public void setShowEmailLogin(boolean showEmailLogin) {
        this.showEmailLogin = showEmailLogin;
    }

    public boolean isShowQk() {
        return showQk;
    }

    public void setShowQk(boolean showQk) {
        this.showQk = showQk;
    }

    public boolean isShowTwitter() {
        return showTwitter;
    }

    public void setShowTwitter(boolean showTwitter) {
        this.showTwitter = showTwitter;
    }

    public boolean isShowLine() {
        return showLine;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    public boolean isShowHmsLogin() {
        return showHmsLogin;
    }

    public void setShowHmsLogin(boolean showHmsLogin) {
        this.showHmsLogin = showHmsLogin;
    }

    public boolean isShowOPPOLogin() {
        return showOPPOLogin;
    }

    public void setShowOPPOLogin(boolean showOPPOLogin) {
        this.showOPPOLogin = showOPPOLogin;
    }

    public boolean isShowUname() {
        return showUname;
    }

    public void setShowUname(boolean showUname) {
        this.showUname = showUname;
    }

    public boolean isShowLoginBind() {
        return showLoginBind;
    }

    public void setShowLoginBind(boolean showLoginBind) {
        this.showLoginBind = showLoginBind;
    }

    public boolean isShowLoginSwitch() {
        return showLoginSwitch;
    }

    public void setShowLoginSwitch(boolean showLoginSwitch) {
        this.showLoginSwitch = showLoginSwitch;
    }

    public boolean isShowAccount() {
        return showAccount;
    }

    public void setShowAccount(boolean showAccount) {
        this.showAccount = showAccount;
    }

    public boolean isShowRegister() {
        return showRegister;
    }

    public void setShowRegister(boolean showRegister) {
        this.showRegister = showRegister;
    }

    public boolean isShowHelpDialog() {
        return showHelpDialog;
    }

    public void setShowHelpDialog(boolean showHelpDialog) {
        this.showHelpDialog = showHelpDialog;
    }

    public boolean isShowProtocol() {
        return showProtocol;
    }

    public void setShowProtocol(boolean showProtocol) {
        this.showProtocol = showProtocol;
    }

    public boolean isLoginQuickly() {
        return loginQuickly;
    }

    public void setLoginQuickly(boolean loginQuickly) {
        this.loginQuickly = loginQuickly;
    }

    public boolean isForceBindEmail() {
        // Plain field read; it reflects only what the last setForceBindEmail call stored.
        return forceBindEmail;
    }

    public void setForceBindEmail(boolean forceBindEmail) {
        this.forceBindEmail = forceBindEmail;
    }

    public boolean isShowMailBindCenter() {
        return showMailBindCenter;
    }

    public void setShowMailBindCenter(boolean showMailBindCenter) {
        this.showMailBindCenter = showMailBindCenter;
    }
}
