package com.ralsatec.global.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IProtocolListener;

/**
 * The agreements the server config names.
 */
public class ProtocolUtils {
    /**
     * True when there is an agreement to show; the agreement text itself shows in the login
     * chooser.
     */
    public static boolean showProtocolDialog(Activity activity, String language) {
        return Global.getInstance().isShowProtocol() && !TextUtils.isEmpty(Global.getInstance().getUserAgrUrl());
    }

    public static void getProtocolInfo(Context context, IProtocolListener listener) {
        Global g = Global.getInstance();
        if (listener != null) listener.onProtocol(g.getUserAgrUrl(), g.getPrivacyAgrUrl(), g.getRuleAgrUrl());
    }
}
