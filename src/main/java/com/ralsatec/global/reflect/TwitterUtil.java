package com.ralsatec.global.reflect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.ralsatec.global.listener.IPermissionsPromptListener;

/**
 * Twitter login and share, reached only when the Twitter SDK is packaged.
 */
public class TwitterUtil {
    private static final String SDK = "com.twitter.sdk.android.core.Twitter";

    public static void init(Activity activity, String key, String secret) {
        VendorSdk.present(SDK);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void shareTextImage(Activity activity, String text, Bitmap bitmap) {
        VendorSdk.present(SDK);
    }

    public static void shareImage2Tweets(Activity activity, String text, String imagePath) {
        VendorSdk.present(SDK);
    }

    public static void shareImage2TwitterFriends(Activity activity, String imagePath) {
        VendorSdk.present(SDK);
    }

    public static void shareText2Tweets(Activity activity, String text) {
        VendorSdk.present(SDK);
    }

    public static void shareText2TwitterFriends(Activity activity, String text) {
        VendorSdk.present(SDK);
    }

    public static void twitterShare(Activity activity, Bitmap bitmap, IPermissionsPromptListener listener) {
        VendorSdk.present(SDK);
    }
}
