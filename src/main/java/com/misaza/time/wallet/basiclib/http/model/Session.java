package com.misaza.time.wallet.basiclib.http.model;

import com.misaza.time.wallet.basiclib.preference.BasiclibPreference;

/**
 * The signed-in user's id, kept in the preferences.
 */
public class Session {
    private String userId;

    public String getUserId() {
        return userId;
    }

    public void saveUserId(String userId) {
        this.userId = userId;
        BasiclibPreference.getInstance().saveSession(this);
    }
}
