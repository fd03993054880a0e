package com.ralsatec.global.webbridge;

import android.app.Activity;

/**
 * The SDK calls the account page may make. "logout" tells that the account was deleted; the
 * page's activity reports it when the user leaves.
 */
public class JsInvoker {
    public static final String INVOKE_TAG = "HgSdk";
    public static boolean logoutPending = false;

    public static String invoke(Activity activity, String action, String params) {
        if ("logout".equals(action)) {
            logoutPending = true;
            return "ok";
        }
        return "unknown action";
    }
}
