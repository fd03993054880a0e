package com.ralsatec.global.reflect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ralsatec.global.FBShareListener;

/**
 * Facebook share, reached only when the Facebook SDK is packaged; otherwise the listener hears -1.
 */
public class FBUtil {
    private static final String SDK = "com.facebook.FacebookSdk";

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static void share(FBShareListener listener) {
        if (!VendorSdk.present(SDK) && listener != null) listener.onResult(-1, "facebook sdk not available");
    }

    public static void openFBShareLink(Activity activity, String link, String quote, String tag, String title, FBShareListener listener) {
        share(listener);
    }

    public static void openFBSharePhoto(Activity activity, Bitmap bitmap, FBShareListener listener) {
        share(listener);
    }

    public static void openFBShareVideo(Activity activity, Uri uri, FBShareListener listener) {
        share(listener);
    }
}
