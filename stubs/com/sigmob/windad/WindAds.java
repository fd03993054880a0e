/*
 * Stand-in for the Sigmob ad SDK's entry point, not rebuilt here: keeps the debug switch and the
 * options it was started with; ads load only after the start.
 */
package com.sigmob.windad;

import android.app.Activity;

public class WindAds {
    private static WindAds instance;

    public boolean debug;
    public WindAdOptions options;

    public static synchronized WindAds sharedAds() {
        if (instance == null) {
            instance = new WindAds();
        }
        return instance;
    }

    public void setDebugEnable(boolean enable) {
        debug = enable;
    }

    public void startWithOptions(Activity activity, WindAdOptions options) {
        this.options = options;
    }
}
