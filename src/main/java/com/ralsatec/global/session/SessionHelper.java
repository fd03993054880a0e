package com.ralsatec.global.session;

import android.content.Context;

import java.util.UUID;

/**
 * One session per login: a new id each time a login starts over. SESSION_KEY keys the stored
 * account names.
 */
public class SessionHelper {
    public static final String SESSION_KEY = "hg.session.key.v1";
    private static final SessionHelper sInstance = new SessionHelper();
    private String sessionId = UUID.randomUUID().toString();

    public static SessionHelper getInstance(Context context) {
        return sInstance;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void clear() {
        sessionId = UUID.randomUUID().toString();
    }

    public void reset() {
        clear();
    }

    public void onLoginSuccess() {
        clear();
    }
}
