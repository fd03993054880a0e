package com.ralsatec.global.reflect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.ralsatec.global.R;
import com.ralsatec.global.listener.IPermissionsPromptListener;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;
import com.twitter.sdk.android.core.Twitter;

/**
 * Twitter login set-up, reached only when the Twitter SDK is packaged, and the Twitter shares:
 * these hand their text and image to the Twitter app (a tweet, or a direct message for the
 * "Friends" calls), as lineShare hands its image to LINE; without the app the user is told.
 */
public class TwitterUtil {
    private static final String SDK = "com.twitter.sdk.android.core.Twitter";
    private static final String TWITTER_APP = "com.twitter.android";
    private static final String DM_ACTIVITY = "com.twitter.app.dm.DMActivity";

    public static void init(Activity activity, String key, String secret) {
        if (VendorSdk.present(SDK)) Twitter.initialize(activity.getApplicationContext(), key, secret);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void shareTextImage(Activity activity, String text, Bitmap bitmap) {
        share(activity, false, text, bitmap);
    }

    public static void shareImage2Tweets(Activity activity, String text, String imagePath) {
        share(activity, false, text, BitmapFactory.decodeFile(imagePath));
    }

    public static void shareImage2TwitterFriends(Activity activity, String imagePath) {
        share(activity, true, null, BitmapFactory.decodeFile(imagePath));
    }

    public static void shareText2Tweets(Activity activity, String text) {
        share(activity, false, text, null);
    }

    public static void shareText2TwitterFriends(Activity activity, String text) {
        share(activity, true, text, null);
    }

    public static void twitterShare(Activity activity, Bitmap bitmap, IPermissionsPromptListener listener) {
        share(activity, false, null, bitmap);
    }

    /**
     * Opens the Twitter app's tweet composer, or its direct message screen, with the text and the
     * image (put in the gallery, as lineShare does, so the app can read it).
     */
    private static void share(Activity activity, boolean directMessage, String text, Bitmap image) {
        if (!CommonUtils.isContainPkgName(activity, TWITTER_APP)) {
            CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, R.string.hg_str_share_not_install_twitter_prompt)), Toast.LENGTH_LONG);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType(image == null ? "text/plain" : "image/*");
        if (directMessage) {
            intent.setClassName(TWITTER_APP, DM_ACTIVITY);
        } else {
            intent.setPackage(TWITTER_APP);
        }
        if (text != null) intent.putExtra(Intent.EXTRA_TEXT, text);
        if (image != null) {
            String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), image,
                    "twitter_share_" + System.currentTimeMillis(), null);
            Logger.d("hgsdk", "twitter share image:" + uri);
            if (uri != null) intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
