package com.pelnemex.sdk.http.bean;

/**
 * The login answer's data. haveTradePwd and haveEmail are "y" or "n"; type is 2 for a new
 * user, 1 for a known one.
 */
public class LoginData {
    private String token;
    private String userId;
    private String userName;
    private String authCode;
    private int loginType;
    private int type;
    private int heartBeatInterval;
    private String haveTradePwd;
    private String haveEmail;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAuthCode() {
        return authCode;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getType() {
        return type;
    }

    public int getHeartBeatInterval() {
        return heartBeatInterval;
    }

    public String getHaveTradePwd() {
        return haveTradePwd;
    }

    public String getHaveEmail() {
        return haveEmail;
    }
}
