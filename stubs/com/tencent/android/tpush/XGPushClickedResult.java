/*
 * Stand-in for the XG push SDK's result for a notification the player clicked: its title and
 * content.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String title, content;

    XGPushClickedResult(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [title=" + title + ", content=" + content + "]";
    }
}
