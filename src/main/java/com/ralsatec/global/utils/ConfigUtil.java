/*
 * Thin wrappers over one private SharedPreferences file named "hg_sdk_config". Writes use apply,
 * so the values are visible in memory at once and reach disk later. Suids are stored under "suid."
 * + gameId and display names under "display." + account.
 */
package com.ralsatec.global.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsatec.global.domain.LoginResult2;
import com.ralsatec.global.global.Global;

/**
 * The SDK's saved settings: third-party login data, flags, and the device's suid per game.
 */
public class ConfigUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("hg_sdk_config", Context.MODE_PRIVATE);
    }

    public static void writeConfig2SharedPreferences(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void writeConfig2SharedPreferences(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String readConfigFromSharedPreferences(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /**
     * def is returned when the key was never written.
     */
    public static int readConfigFromSharedPreferences(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static String getThirdDisplayName(Context context, String account) {
        return prefs(context).getString("display." + account, null);
    }

    public static void saveConfigInfo(Context context, String gameId, String suid) {
        prefs(context).edit().putString("suid." + gameId, suid).apply();
    }

    public static String getSuid(Context context, String gameId) {
        return prefs(context).getString("suid." + gameId, null);
    }

    /** The logged-in account's suid, or null. */
    public static String getLoginSuid(Context context, String gameId) {
        // Ignores context and gameId: it reads the login held in memory by Global, not the
        // preferences.
        LoginResult2 login = Global.getInstance().getLoginResult();
        return login == null ? null : login.getSuid();
    }

    /**
     * Forgets the device's tourist suid for the game.
     */
    public static void clear(Context context, String gameId) {
        // Removes only the stored suid; the login result in Global is untouched.
        prefs(context).edit().remove("suid." + gameId).apply();
    }

    public static void clearLoginSuid(Context context, String gameId) {
        // The same as clear: only the stored suid is removed, not the in-memory login.
        clear(context, gameId);
    }
}
