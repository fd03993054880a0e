package com.misaza.time.wallet.basiclib.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the preferences file once a Context has been given through {@link #init(Context)}; until
 * then prefs stays null.
 */
public abstract class PreferenceBase {
    private static final String PREFERENCE_NAME = "basiclib";
    private static Context sContext;
    protected SharedPreferences prefs;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    protected void checkPrefs() {
        if (prefs == null && sContext != null) {
            prefs = sContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
    }
}
