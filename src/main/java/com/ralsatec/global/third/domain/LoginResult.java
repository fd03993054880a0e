package com.ralsatec.global.third.domain;

import com.ralsatec.global.third.ThirdChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * What a login channel gives back: its token, open id and user name, plus extras
 * ("login_result" holds the SDK's own LoginResult2 where the channel already asked the server).
 */
public class LoginResult {
    private ThirdChannel channel;
    private String accessToken;
    private String openId;
    private String username;
    private String email;
    private final Map<String, Object> extra = new HashMap<>();

    public LoginResult() {
    }

    public LoginResult(ThirdChannel channel) {
        this.channel = channel;
    }

    public ThirdChannel getChannel() {
        return channel;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public Object getExtra(String key) {
        return extra.get(key);
    }

    public void putExtra(String key, Object value) {
        extra.put(key, value);
    }
}
