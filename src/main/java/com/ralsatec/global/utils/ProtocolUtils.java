/*
 * Decides from the Global config whether to show the agreement dialog, and hands the three
 * agreement URLs to a listener. Both methods read the Global singleton at call time, so they
 * reflect whatever config was loaded before.
 */
package com.ralsatec.global.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IProtocolListener;
import com.ralsatec.global.ui.dialog.ProtocolDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;

/**
 * The agreements the server config names.
 */
public class ProtocolUtils {
    /**
     * Shows the agreements in a dialog when the config asks for them; true when it showed one.
     */
    public static boolean showProtocolDialog(Activity activity, String language) {
        Global global = Global.getInstance();
        // Because && binds tighter than ||, this returns false when showing is switched off or
        // when all three URLs are empty; one non-empty URL is enough to show the dialog.
        if (!global.isShowProtocol() || TextUtils.isEmpty(global.getUserAgrUrl()) && TextUtils.isEmpty(global.getPrivacyAgrUrl())
                && TextUtils.isEmpty(global.getRuleAgrUrl())) {
            return false;
        }
        DialogManager.show(activity, ProtocolDialog.class, DialogManager.newArgs().put("key_overlay", true));
        return true;
    }

    public static void getProtocolInfo(Context context, IProtocolListener listener) {
        Global global = Global.getInstance();
        // A null listener makes this do nothing; empty URLs are passed on as they are.
        if (listener != null) listener.onProtocol(global.getUserAgrUrl(), global.getPrivacyAgrUrl(), global.getRuleAgrUrl());
    }
}
