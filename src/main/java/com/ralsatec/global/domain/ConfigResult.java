/*
 * A server reply that carries the login config on top of ApiResponse's code and msg. It has
 * getters only, so its values come from whatever builds it from the reply: an absent flag reads 0
 * (off) and an absent address reads null. Global holds a matching boolean for every flag and a
 * string for every address. A field added here therefore reaches the SDK's state only once a
 * matching field and setter exist in Global and are copied across.
 */
package com.ralsatec.global.domain;

/**
 * The server's login config: which channels show (flags, 1 = on) and the help and agreement
 * addresses.
 */
public class ConfigResult extends ApiResponse {
    private String helpTell;
    /**
     * The help contact address; Global has no email field, and its counterpart there is helpEmail.
     */
    private String email;
    private String fbFansPage;
    private String userAgrUrl;
    private String privacyAgrUrl;
    private String ruleAgrUrl;
    private String logoutUrl;
    /**
     * Flags are ints, not booleans; a flag missing from the reply stays 0 and so counts as off.
     */
    private int showFbFlag;
    private int showGpFlag;
    private int showGameWithFlag;
    private int showEmailLoginFlag;
    private int showQkFlag;
    private int showTwitterFlag;
    private int showLineFlag;
    /**
     * showHmsFlag and showOppoFlag correspond to Global's showHmsLogin and showOPPOLogin, whose
     * names differ in form.
     */
    private int showHmsFlag;
    private int showOppoFlag;
    private int showUnameFlag;
    private int showLoginBindFlag;
    private int showLoginSwitchFlag;
    private int showAccountFlag;
    private int showRegisterFlag;
    private int showHelpDialogFlag;
    private int showProtocolFlag;
    /**
     * These three lack the "show" prefix but are still 0/1 flags; their Global counterparts are
     * loginQuickly, forceBindEmail and showMailBindCenter.
     */
    private int loginQuicklyFlag;
    private int forceBindEmailFlag;
    private int showMailBindCenterFlag;

    public String getHelpTell() {
        return helpTell;
    }

    public String getEmail() {
        return email;
    }

    public String getFbFansPage() {
        return fbFansPage;
    }

    public String getUserAgrUrl() {
        return userAgrUrl;
    }

    public String getPrivacyAgrUrl() {
        return privacyAgrUrl;
    }

    public String getRuleAgrUrl() {
        return ruleAgrUrl;
    }

    public String getLogoutUrl() {
        return logoutUrl;
    }

    public int getShowFbFlag() {
        return showFbFlag;
    }

    public int getShowGpFlag() {
        return showGpFlag;
    }

    public int getShowGameWithFlag() {
        return showGameWithFlag;
    }

    public int getShowEmailLoginFlag() {
        return showEmailLoginFlag;
    }

    public int getShowQkFlag() {
        return showQkFlag;
    }

    public int getShowTwitterFlag() {
        return showTwitterFlag;
    }

    public int getShowLineFlag() {
        return showLineFlag;
    }

    public int getShowHmsFlag() {
        return showHmsFlag;
    }

    public int getShowOppoFlag() {
        return showOppoFlag;
    }

    public int getShowUnameFlag() {
        return showUnameFlag;
    }

    public int getShowLoginBindFlag() {
        return showLoginBindFlag;
    }

    public int getShowLoginSwitchFlag() {
        return showLoginSwitchFlag;
    }

    public int getShowAccountFlag() {
        return showAccountFlag;
    }

    public int getShowRegisterFlag() {
        return showRegisterFlag;
    }

    public int getShowHelpDialogFlag() {
        return showHelpDialogFlag;
    }

    public int getShowProtocolFlag() {
        return showProtocolFlag;
    }

    public int getLoginQuicklyFlag() {
        return loginQuicklyFlag;
    }

    public int getForceBindEmailFlag() {
        return forceBindEmailFlag;
    }

    public int getShowMailBindCenterFlag() {
        return showMailBindCenterFlag;
    }
}
