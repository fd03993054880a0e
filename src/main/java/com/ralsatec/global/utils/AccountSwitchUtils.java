package com.ralsatec.global.utils;

import android.app.Activity;

import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.SDKManager;
import com.ralsatec.global.global.Global;

/**
 * Switch account: the current login ends and a new one starts. Mode 2 logs in with the saved
 * account at the index given; modes 1 and 3 show the saved accounts, or the chooser.
 */
public class AccountSwitchUtils {
    public static void switchAccount(Activity activity, int mode, int index, OnResultListener listener) {
        Global.getInstance().logout(activity);
        if (mode == 2) LogTypeUtils.setAutoLogin(activity, index);
        SDKManager.startLogin(activity, listener);
    }
}
