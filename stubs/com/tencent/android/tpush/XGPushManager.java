/*
 * Stand-in for the XG push SDK's manager, not rebuilt here. Registering gives the device a token
 * made from the package name; tags and accounts are kept; whether notifications are open is the
 * system's notification switch for the app.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class XGPushManager {
    /** 1 lets the push service post notifications, 0 stops it. */
    public static int enableService = 1;
    public static String token;
    public static final Set<String> tags = new LinkedHashSet<>();
    public static final List<String> accounts = new ArrayList<>();

    public static void registerPush(Context context, XGIOperateCallback callback) {
        token = UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString().replace("-", "");
        callback.onSuccess(token, 0);
    }

    public static boolean isNotificationOpened(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void setTag(Context context, String tag) { tags.add(tag); }
    public static void deleteTag(Context context, String tag) { tags.remove(tag); }

    public static void bindAccount(Context context, String account) {
        accounts.clear();
        accounts.add(account);
    }

    public static void appendAccount(Context context, String account) {
        if (!accounts.contains(account)) {
            accounts.add(account);
        }
    }

    public static void delAccount(Context context, String account) { accounts.remove(account); }
}
