/*
 * Stand-in for Twitter Kit's sign-in client (not rebuilt): without the consumer key and secret
 * (Twitter.initialize) it fails at once; otherwise it opens the stand-in sign-in screen
 * (OAuthActivity) for request 140 and turns its answer into the callback's success, cancel or
 * failure.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public static final int REQUEST_CODE = 140;
    private Callback callback;

    public interface Callback {
        void success(TwitterSession session);

        void cancel();

        void failure(String error);
    }

    public void authorize(Activity activity, Callback callback) {
        if (!Twitter.isInitialized()) {
            callback.failure("Twitter is not set up: the consumer key and secret are missing");
            return;
        }
        this.callback = callback;
        activity.startActivityForResult(new Intent(activity, OAuthActivity.class)
                .putExtra("consumerKey", Twitter.getConsumerKey()), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) return;
        Callback c = callback;
        callback = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("token")) {
            c.success(new TwitterSession(data.getStringExtra("userId"), data.getStringExtra("userName"),
                    data.getStringExtra("token"), data.getStringExtra("secret")));
        } else if (data != null && data.hasExtra("error")) {
            c.failure(data.getStringExtra("error"));
        } else {
            c.cancel();
        }
    }
}
