/*
 * Stand-in for the Facebook share screen (not rebuilt). It answers at once for the Facebook
 * account of this device (FacebookActivity.account; null: the user cancels): the post is made and
 * its id given back, or nothing is given to share (an error).
 */
package com.facebook.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookActivity;

import java.util.UUID;

public class ShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String post = request.getStringExtra("link") != null ? request.getStringExtra("link") + " " + request.getStringExtra("quote")
                : request.getStringExtra("photo") != null ? "photo " + request.getStringExtra("photo")
                : request.getParcelableExtra("video") != null ? "video " + request.getParcelableExtra("video") : null;
        if (FacebookActivity.account == null) {
            setResult(RESULT_CANCELED);
        } else if (post == null) {
            setResult(RESULT_CANCELED, new Intent().putExtra("error", "nothing to share"));
        } else {
            String userId = String.valueOf(Math.abs((long) FacebookActivity.account.hashCode()));
            setResult(RESULT_OK, new Intent().putExtra("postId",
                    userId + "_" + UUID.nameUUIDFromBytes((userId + post).getBytes()).toString().substring(0, 8)));
        }
        finish();
    }
}
