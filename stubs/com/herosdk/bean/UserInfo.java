/*
 * Stand-in for the channel SDK's signed-in user, made by HeroSdk at sign-in. There is no channel
 * server here, so there is no server message.
 */
package com.herosdk.bean;

public class UserInfo {
    private final String uid, username, token, channelToken;

    public UserInfo(String uid, String username, String token, String channelToken) {
        this.uid = uid;
        this.username = username;
        this.token = token;
        this.channelToken = channelToken;
    }

    public String getUid() { return uid; }
    public String getUsername() { return username; }
    public String getToken() { return token; }
    public String getChannelToken() { return channelToken; }
    public String getServerMessage() { return null; }
}
