/*
 * Keeps one shared instance. showRegister stores the caller's listener in Global as the login
 * listener before calling EmailAuthApi.register, so a registration reports through the same
 * listener a login uses. getDefaultLogo returns a fixed resource name, and init does nothing with
 * its arguments.
 */
package com.ralsatec.global.register;

import android.app.Activity;

import com.ralsatec.global.Config;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.account.EmailAuthApi;
import com.ralsatec.global.global.Global;

/**
 * Registration entry and the logo the login screens show.
 */
public class RegisterManager {
    private static final RegisterManager sInstance = new RegisterManager();
    private final String defaultLogo = "hg_sdk_img_logo";

    public static RegisterManager getInstance() {
        return sInstance;
    }

    public void init(Activity activity, Config config) {
    }

    public String getDefaultLogo() {
        return defaultLogo;
    }

    public void showRegister(Activity activity, OnResultListener listener) {
        Global.getInstance().setOnLoginListener(listener);
        EmailAuthApi.register(activity);
    }
}
