/*
 * The three public share calls each build a ShareContent and go through share. share checks the
 * SDK, then whether the dialog can show the content, then registers the result callback and shows
 * the dialog. sCallbackManager is created on the first share and kept, so onActivityResult does
 * nothing until a share has got that far.
 */
package com.ralsatec.global.reflect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.ShareContent;
import com.facebook.share.ShareDialog;
import com.ralsatec.global.FBShareListener;

/**
 * Facebook share, reached only when the Facebook SDK is packaged; otherwise the listener hears -1.
 * Without the Facebook app it hears -2. The share screen answers through the game's activity
 * result (forwarded by SDKManager.onFBActivityResult): 0 and the post id when posted, -1 when
 * cancelled, -2 and the reason on an error.
 */
public class FBUtil {
    private static final String SDK = "com.facebook.FacebookSdk";
    /**
     * Shared by every share; each new ShareDialog registers on it, and onActivityResult routes
     * results through it.
     */
    private static CallbackManager sCallbackManager;

    /**
     * Results that arrive before any share has reached the dialog are dropped.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sCallbackManager != null) sCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private static void share(Activity activity, ShareContent content, final FBShareListener listener) {
        // This check runs before any Facebook class is used below, so a missing SDK ends the call
        // here.
        if (!VendorSdk.present(SDK)) {
            tell(listener, -1, "facebook sdk not available");
            return;
        }
        ShareDialog dialog = new ShareDialog(activity);
        if (!dialog.canShow(content)) {
            tell(listener, -2, "facebook app is not installed");
            return;
        }
        // Created once and reused by every later dialog.
        if (sCallbackManager == null) sCallbackManager = CallbackManager.Factory.create();
        dialog.registerCallback(sCallbackManager, new FacebookCallback<ShareDialog.Result>() {
            @Override
            public void onSuccess(ShareDialog.Result result) {
                tell(listener, 0, result.getPostId());
            }

            @Override
            public void onCancel() {
                // Cancel reports -1, the same code as a missing SDK, so only the message text
                // tells them apart.
                tell(listener, -1, "cancel");
            }

            @Override
            public void onError(FacebookException error) {
                // Errors share -2 with the not-installed case; the message carries Facebook's
                // reason.
                tell(listener, -2, error.getMessage());
            }
        });
        dialog.show(content);
    }

    private static void tell(FBShareListener listener, int state, String msg) {
        // A null listener silently drops every outcome.
        if (listener != null) listener.onResult(state, msg);
    }

    public static void openFBShareLink(Activity activity, String link, String quote, String tag, String title, FBShareListener listener) {
        share(activity, ShareContent.link(link, quote, tag), listener);
    }

    public static void openFBSharePhoto(Activity activity, Bitmap bitmap, FBShareListener listener) {
        share(activity, ShareContent.photo(bitmap), listener);
    }

    public static void openFBShareVideo(Activity activity, Uri uri, FBShareListener listener) {
        share(activity, ShareContent.video(uri), listener);
    }
}
