/*
 * Shows a web page in a WebView whose address is Global's logout URL plus query parameters for the
 * current session, app and language, and exposes an invokeSdkMethod bridge that the page can call.
 * When the user goes back, the activity reports the account-deletion outcome through Global, based
 * on flags held in JsInvoker and ConstantUtils, then finishes.
 */
package com.ralsatec.global;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.ralsatec.global.config.ApiConfig;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.webbridge.JsBridge;
import com.ralsatec.global.webbridge.JsInvoker;
import com.ralsatec.global.webbridge.JsMethodHandler;
import com.ralsatec.global.webbridge.WebNavListener;
import com.ralsatec.global.widget.fancybuttons.DeviceUtils;

public class CustomWebActivity extends Activity {
    private WebView webView;
    private String logoutUrl;
    private JsBridge jsBridge;

    @Override
    public void onBackPressed() {
        // When the page left a logout pending, the stored login result is cleared, listeners get
        // code 0 and the caller gets RESULT_OK. Otherwise only an automatic deletion flow makes
        // listeners get code -1.
        if (JsInvoker.logoutPending) {
            JsInvoker.logoutPending = false;
            Global.getInstance().setLoginResult(null);
            Global.getInstance().noticeOnDeleteAccountListener(0);
            setResult(Activity.RESULT_OK);
        } else if (ConstantUtils.sIsAutoAccountDelete) {
            Global.getInstance().noticeOnDeleteAccountListener(-1);
        }
        // Reset in every case so the next opening starts without a stale flag.
        ConstantUtils.sIsAutoAccountDelete = false;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("hg_sdk_custom_web", "layout", getPackageName()));

        logoutUrl = Global.getInstance().getLogoutUrl();
        Logger.d("base logout url: " + logoutUrl);
        // Picks the separator so the parameters join any existing query: a base of x/del becomes
        // x/del?accessToken=..., while x?a=1 becomes x?a=1&accessToken=....
        logoutUrl += logoutUrl.contains("?") ? "&" : "?";
        logoutUrl += "accessToken=" + Global.getInstance().getLoginResult().getAccessToken();
        logoutUrl += "&lang=" + DeviceUtils.getLanguage(this);
        logoutUrl += "&platform=" + "android";
        // The app name and the link are URI-encoded because they can hold spaces or reserved
        // characters; the other values are appended as they are.
        logoutUrl += "&gameName=" + Uri.encode(DeviceUtils.getAppName(this));
        logoutUrl += "&link=" + Uri.encode(ApiConfig.getLinkUrl());
        logoutUrl += "&pcode=" + Global.getInstance().getConfig().getProductCode();

        webView = findViewById(getResources().getIdentifier("custom_web", "id", getPackageName()));
        jsBridge = new JsBridge(this, this, webView);
        jsBridge.enableWebClient()
                .setNavListener("", new WebNavListener() {
                    @Override
                    public boolean onNavigate(JsBridge jsBridge, int errorCode, String errorMessage, String failingUrl) {
                        // On a navigation error the view is pointed at an empty URL, replacing the
                        // failed page.
                        webView.loadUrl("");
                        return false;
                    }
                })
                .registerMethod("invokeSdkMethod", (JsMethodHandler) JsInvoker::invoke, JsInvoker.INVOKE_TAG);
        jsBridge.loadUrl(logoutUrl);
    }
}
