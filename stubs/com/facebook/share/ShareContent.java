/*
 * Stand-in for the Facebook SDK's share contents (not rebuilt): a link with its quote and hashtag,
 * a photo or a video.
 */
package com.facebook.share;

import android.graphics.Bitmap;
import android.net.Uri;

public class ShareContent {
    final String link, quote, hashtag;
    final Bitmap photo;
    final Uri video;

    private ShareContent(String link, String quote, String hashtag, Bitmap photo, Uri video) {
        this.link = link;
        this.quote = quote;
        this.hashtag = hashtag;
        this.photo = photo;
        this.video = video;
    }

    public static ShareContent link(String link, String quote, String hashtag) {
        return new ShareContent(link, quote, hashtag, null, null);
    }

    public static ShareContent photo(Bitmap photo) {
        return new ShareContent(null, null, null, photo, null);
    }

    public static ShareContent video(Uri video) {
        return new ShareContent(null, null, null, null, video);
    }
}
