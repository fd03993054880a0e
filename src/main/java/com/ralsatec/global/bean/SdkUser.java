package com.ralsatec.global.bean;

import java.io.Serializable;

/**
 * One account of the login history. account is the suid; username the typed account or email;
 * token, openId and extra what the login type needs to log in again (a third-party token, or the
 * SDK's own access token for a tourist).
 */
public class SdkUser implements Serializable {
    private static final long serialVersionUID = 1L;

    public int userType;
    public String account;
    public String username;
    public String password;
    public String token;
    public String openId;
    public String extra;
    public boolean lastLogin;
    public boolean common;
    public long loginTime;

    public String getAccount() {
        return account;
    }

    @Override
    public String toString() {
        return userType + ":" + account;
    }
}
