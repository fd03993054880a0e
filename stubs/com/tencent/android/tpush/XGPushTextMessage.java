/*
 * Stand-in for the XG push SDK's text message pushed to the app: its title and content.
 */
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private final String title, content;

    XGPushTextMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage [title=" + title + ", content=" + content + "]";
    }
}
