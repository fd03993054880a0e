/*
 * An Application subclass whose startup adds nothing to the platform's default behaviour.
 */
package com.misaza.sm;

import android.app.Application;

public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
