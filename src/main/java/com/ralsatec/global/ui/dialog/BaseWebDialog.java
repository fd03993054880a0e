/*
 * Builds a WebView in code instead of a layout, since getLayoutId returns 0 and BaseDialog
 * inflates nothing. It enables JavaScript and loads pageUrl, falling back to url. Links beginning
 * with "http" go to handleCallbackUrl and still load in the view. Any other scheme goes to
 * handleUrl and does not load. Subclasses override the empty hooks.
 */
package com.ralsatec.global.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsatec.global.ui.dialog.manger.BaseDialog;

/**
 * A full-window web page. Web links load in place; other schemes go to handleUrl. url or pageUrl
 * is the page to load.
 */
public abstract class BaseWebDialog extends BaseDialog {
    protected String url;
    protected String pageUrl;

    public BaseWebDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String target = request.getUrl().toString();
                // The prefix check also matches "https".
                if (target.startsWith("http")) {
                    handleCallbackUrl(target);
                    // Returning false lets the WebView load the link itself, while true at the end
                    // stops the load.
                    return false;
                }
                handleUrl(target);
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(pageUrl != null ? pageUrl : url);
    }

    protected void handleUrl(String url) {
    }

    protected void handleCallbackUrl(String url) {
    }

    protected void onResultUrl(String url) {
    }
}
