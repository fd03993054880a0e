/*
 * Starts WebActivity with a title resource and a URL in the intent. Once WebActivity's onCreate
 * has built the web view, it sets the title and loads the URL.
 */
package com.pelnemex.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.widget.TextView;

import com.pelnemex.sdk.R;

/**
 * The agreements and the help center.
 */
public class ServiceTermActivity extends WebActivity {
    public static void start(Context context, @StringRes int title, String url) {
        Intent intent = new Intent(context, ServiceTermActivity.class)
                .putExtra("title", title).putExtra("url", url);
        // A context that is not an activity has no task, so Android needs NEW_TASK to start an
        // activity from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first because it sets the layout and the web view that the next lines use.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_bar)).setText(getIntent().getIntExtra("title", R.string.help_center));
        loadUrl(getIntent().getStringExtra("url"));
    }
}
