package com.ralsatec.global.utils.adid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.ralsatec.global.listener.IBridgeListener;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.utils.ConfigUtil;

/**
 * Ids kept on the device (asked from Play services the first time) and the Facebook app's install
 * referrer.
 */
public class InstallReferrerUtils {
    private static final String FB_REFERRER_PROVIDER = "com.facebook.katana.provider.InstallReferrerProvider";

    public static void getAppSetIdLocal(Context context, IBridgeListener<Void, String[]> listener) {
        local(context, GaidUtils.KEY_APP_SET_ID, listener);
    }

    public static void getGaidLocal(Context context, IBridgeListener<Void, String[]> listener) {
        local(context, GaidUtils.KEY_GAID, listener);
    }

    /** The kept id in the pair's first place; asked from Play services when none is kept. */
    private static void local(Context context, String key, final IBridgeListener<Void, String[]> listener) {
        IResultListener answer = id -> {
            if (listener != null) listener.onResult(new String[]{id, ""});
        };
        String kept = ConfigUtil.readConfigFromSharedPreferences(context, key);
        if (!TextUtils.isEmpty(kept)) {
            answer.onRet(kept);
        } else if (GaidUtils.KEY_GAID.equals(key)) {
            GaidUtils.getGaid(context, answer);
        } else {
            GaidUtils.getAppSetId(context, answer);
        }
    }

    /**
     * The referrer the Facebook app keeps for this app's install, or "" when there is none.
     */
    public static String getFacebookInstallReferer(Context context, String appId) {
        try (Cursor c = context.getContentResolver().query(Uri.parse("content://" + FB_REFERRER_PROVIDER + "/" + appId),
                new String[]{"install_referrer", "is_ct", "actual_timestamp"}, null, null, null)) {
            if (c == null || !c.moveToFirst()) return "";
            String referrer = c.getString(c.getColumnIndex("install_referrer"));
            return referrer == null ? "" : referrer;
        } catch (Exception e) {
            return "";
        }
    }
}
