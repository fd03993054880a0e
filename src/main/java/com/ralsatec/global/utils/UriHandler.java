package com.ralsatec.global.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ralsatec.global.third.interfaces.OnPayListener;

/**
 * Hands a non-web link met in a pay page (wallet app, store) to the app that opens it.
 */
public class UriHandler {
    public static void handle(Activity activity, Uri uri, OnPayListener listener) {
        try {
            Intent intent = "intent".equals(uri.getScheme())
                    ? Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
