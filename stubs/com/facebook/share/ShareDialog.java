/*
 * Stand-in for the Facebook SDK's share dialog (not rebuilt): shows only with the Facebook app on
 * the device; opens the stand-in share screen (ShareActivity) for request 64207, whose answer comes
 * back through CallbackManager as a Result naming the post.
 */
package com.facebook.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public class ShareDialog {
    public static final String FACEBOOK_APP = "com.facebook.katana";
    private final Activity activity;

    public static class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<Result> callback) {
        manager.setShareCallback(callback);
    }

    /** Whether the content can be shared here: the Facebook app is installed. */
    public boolean canShow(ShareContent content) {
        try {
            activity.getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
            return content != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void show(ShareContent content) {
        Intent intent = new Intent(activity, ShareActivity.class)
                .putExtra("link", content.link).putExtra("quote", content.quote).putExtra("hashtag", content.hashtag)
                .putExtra("video", content.video);
        if (content.photo != null) intent.putExtra("photo", content.photo.getWidth() + "x" + content.photo.getHeight());
        activity.startActivityForResult(intent, CallbackManager.SHARE_REQUEST_CODE);
    }
}
