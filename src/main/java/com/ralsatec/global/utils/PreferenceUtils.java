/*
 * Reads and writes booleans in one private SharedPreferences file for the SDK; apply() updates
 * memory at once and writes to disk in the background.
 */
package com.ralsatec.global.utils;

import android.content.Context;

public class PreferenceUtils {
    private static final String NAME = "hg_sdk_prefs";

    public static boolean getBoolean(Context context, String key, boolean def) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
