/*
 * Launches the installed app for a package, or opens its store page through a market URI, in a new
 * task; a failure to start is logged.
 */
package com.ralsatec.global.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app, or its store page when it is not installed.
 */
public class AppJumpUtils {
    public static void jumpToApp(Activity activity, String pkg) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
