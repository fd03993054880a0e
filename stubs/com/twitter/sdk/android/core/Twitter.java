/*
 * Stand-in for Twitter Kit's entry class (not rebuilt): keeps the app's consumer key and secret it
 * was set up with.
 */
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {
    private static String consumerKey, consumerSecret;

    public static void initialize(Context context, String key, String secret) {
        consumerKey = key;
        consumerSecret = secret;
    }

    public static boolean isInitialized() {
        return consumerKey != null && !consumerKey.isEmpty() && consumerSecret != null && !consumerSecret.isEmpty();
    }

    public static String getConsumerKey() {
        return consumerKey;
    }
}
