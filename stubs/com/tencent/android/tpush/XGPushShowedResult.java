/*
 * Stand-in for the XG push SDK's result for a notification shown: its title and content.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private final String title, content;

    XGPushShowedResult(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [title=" + title + ", content=" + content + "]";
    }
}
