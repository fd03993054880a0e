/*
 * Stand-in for the channel SDK's Application base class, not rebuilt here: a plain Application.
 */
package com.herosdk;

import android.app.Application;

public class SdkApplication extends Application {
}
