/*
 * Carries the SDK login on top of ApiResponse's code and msg. Most fields come only from the
 * server reply. username, userType, bindEmail, extraInfo, accessToken and thirdResult also have
 * setters, so the SDK can fill them in. Global.updateLoginResult moves username, password,
 * userType and thirdResult from the previous login into a new reply.
 */
package com.ralsatec.global.domain;

import com.ralsatec.global.third.domain.LoginResult;

/**
 * The SDK's own login: the server's access token and suid for the account that logged in.
 */
public class LoginResult2 extends ApiResponse {
    private String accessToken;
    private String suid;
    private String account;
    private String username;
    private int userType;
    private int bindState;
    private int bindEmail;
    private int isNew;
    /**
     * A plain boolean, so a reply without this field reads false.
     */
    private boolean accountCancellation;
    private String extraInfo;
    /**
     * Marked transient, so Java serialization and common JSON libraries such as Gson skip it. The
     * channel's own result lives only in memory and is lost once the object is stored and read
     * back.
     */
    private transient LoginResult thirdResult;
    /**
     * Public fields with no setters: code writes them directly, as Global.updateLoginResult does
     * for password. email has no getter at all.
     */
    public String email;
    public String password;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getSuid() {
        return suid;
    }

    public String getAccount() {
        return account;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getBindState() {
        return bindState;
    }

    public int getBindEmail() {
        return bindEmail;
    }

    public void setBindEmail(int bindEmail) {
        this.bindEmail = bindEmail;
    }

    public int getIsNew() {
        return isNew;
    }

    public boolean isAccountCancellation() {
        return accountCancellation;
    }

    /**
     * extraInfo can be set but not read back through this class.
     */
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public LoginResult getThirdResult() {
        return thirdResult;
    }

    public void setThirdResult(LoginResult thirdResult) {
        this.thirdResult = thirdResult;
    }
}
