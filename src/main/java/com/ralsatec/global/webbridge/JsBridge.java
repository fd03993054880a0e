/*
 * Wraps a WebView so page script can call into the SDK, and so main-frame load errors reach a
 * WebNavListener. enableWebClient turns on JavaScript and installs the error-reporting client.
 * registerMethod exposes an object under a global name; its invokeSdkMethod forwards to a
 * JsMethodHandler along with the bridge's activity. enableWebClient and setNavListener return the
 * bridge for chaining.
 */
package com.ralsatec.global.webbridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView whose page script can call registered SDK methods:
 * window[tag].invokeSdkMethod(action, params).
 */
public class JsBridge {
    private final Activity activity;
    private final WebView webView;
    private WebNavListener navListener;

    public JsBridge(Context context, Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public JsBridge enableWebClient() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors for subresources such as images are skipped; only a failed page load is
                // reported, with the error code, the description and the URL.
                if (navListener != null && request.isForMainFrame()) {
                    navListener.onNavigate(JsBridge.this, error.getErrorCode(), String.valueOf(error.getDescription()),
                            request.getUrl().toString());
                }
            }
        });
        return this;
    }

    public JsBridge setNavListener(String url, WebNavListener listener) {
        navListener = listener;
        return this;
    }

    @SuppressLint("JavascriptInterface")
    public void registerMethod(String name, final JsMethodHandler handler, String tag) {
        // WebView makes an added interface visible to script only after the next page load, so
        // register before loadUrl. invokeSdkMethod runs on a WebView background thread, not on the
        // main thread.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String invokeSdkMethod(String action, String params) {
                return handler.handle(activity, action, params);
            }
        }, tag);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
