/*
 * Hosts an event web page in a full-screen, immersive window that closes when the user touches
 * outside it, and gives the page a JavaScript object named messageHandlers. onCreate sets up the
 * window, the WebView and the bridge, then loads the URL from the "url" extra. The WebViewClient
 * records each page URL as it starts loading. The bridge compares that URL with the extra before
 * it hands out the token, the password check or the encrypted secret. A global layout listener
 * infers keyboard show and hide from window heights and calls the page's onSoftWindowShow or
 * onSoftWindowHide, and the back key goes to the page's onBackPressed.
 */
package com.pelnemex.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.misaza.time.wallet.basiclib.util.AESCipher;
import com.misaza.time.wallet.basiclib.util.KeyManager;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.mgr.SDKTool;
import com.pelnemex.sdk.util.ViewUtils;
import com.pelnemex.sdk.util.analytics.EventLogger;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ActivitiesActivity extends WebActivity implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * The page shown, as its load starts; the bridge answers only pages of the event page's site.
     */
    private volatile String pageUrl;

    /**
     * The URL is passed as the "url" extra, which onCreate loads and which jsReload and the
     * bridge's site check read again later.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, ActivitiesActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // NOT_TOUCH_MODAL lets touches outside the window pass to windows behind it, and
        // WATCH_OUTSIDE_TOUCH still reports them here as ACTION_OUTSIDE, which onTouchEvent turns
        // into closeWithReason.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        GlobalData.onActivitiesShown();
        hideTitleBar();
        configureWebView();
        // The bridge is added before loadUrl, so the interface already exists when the first page
        // runs its scripts.
        addJsBridge();
        loadUrl(getIntent().getStringExtra("url"));
        setFinishOnTouchOutside(true);
    }

    private void hideTitleBar() {
        findViewById(R.id.title_bar).setVisibility(View.GONE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewUtils.setupActivitiesWindow(this);
        // From here on, every layout pass of the window calls onGlobalLayout.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void configureWebView() {
        getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getWebView().getSettings().setDomStorageEnabled(true);
        getWebView().getSettings().setAllowFileAccess(false);
        getWebView().getSettings().setUseWideViewPort(false);
        getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs for each page the WebView starts, including pages the first one navigates
                // to, so onEventSite checks the latest page that began loading rather than the
                // first one.
                pageUrl = url;
            }
        });
    }

    private void addJsBridge() {
        // Page scripts reach this object as window.messageHandlers. The bridge holds the activity
        // only through a weak reference, so the WebView's hold on the bridge does not keep the
        // activity alive.
        getWebView().addJavascriptInterface(new JsBridge(this), "messageHandlers");
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_OUTSIDE arrives only because of the WATCH_OUTSIDE_TOUCH flag set in onCreate, and
        // it is consumed after closing.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            closeWithReason();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void closeWithReason() {
        // The SDK is told of the close through an intent that carries reason 1, and only then does
        // the activity finish.
        Intent intent = new Intent();
        intent.putExtra("reason", 1);
        SDKTool.getInstance().onNewIntent(intent);
        finish();
    }

    private static class JsBridge {
        /**
         * Bridge methods run on the WebView's JavaScript thread, which is why pageUrl is volatile
         * and each method re-reads this reference.
         */
        WeakReference<ActivitiesActivity> activityRef;

        public JsBridge(ActivitiesActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * True while the page shown has the scheme, host and port of the URL the page was opened
         * with.
         */
        private boolean onEventSite() {
            ActivitiesActivity activity = activityRef.get();
            // If no page has started yet or the activity is gone, every guarded bridge method
            // refuses.
            if (activity == null || activity.pageUrl == null) {
                return false;
            }
            Uri page = Uri.parse(activity.pageUrl);
            Uri event = Uri.parse(activity.getIntent().getStringExtra("url"));
            return TextUtils.equals(page.getScheme(), event.getScheme())
                    && TextUtils.equals(page.getHost(), event.getHost())
                    && page.getPort() == event.getPort();
        }

        /**
         * Returns "0" when pwd equals the stored wallet password and "1" when it differs. It
         * returns "-1" when the page is off the event site or either password is empty. The stored
         * password itself is never returned to the page.
         */
        @JavascriptInterface
        public String verifyWalletPassword(String pwd){

            if (!onEventSite()) {
                return "-1";
            }
            if (!TextUtils.isEmpty(pwd)&&!TextUtils.isEmpty(GlobalData.getWalletPassword())) {
                if (TextUtils.equals(pwd,GlobalData.getWalletPassword()))return "0";
                else return "1";
            }else {
                return "-1";
            }

        }

        @JavascriptInterface
        public String jsGetToken() {
            // An off-site page gets an empty string instead of the token.
            return onEventSite() ? GlobalData.getToken() : "";
        }

        @JavascriptInterface
        public void jsLogEvent(String type,String eventName){
            Log.e("logEvent==","type=="+type+"--event=="+eventName);
            if(type.equals("0")){
                trackEvent("activity_go_click");
            }
            if(type.equals("1")){
                trackEvent("activity_password_click");
            }
            if(type.equals("2")){
                trackEvent("activity_success");
            }

        }

        private void trackEvent(String event){
            // The event is dropped if the activity has already been collected.
            if (activityRef.get() != null)
                EventLogger.getInstance().logEvent(activityRef.get(), "ActivitiesActivity",  event);
        }

        /**
         * Fills the ##walletKey## and ##tokenType## placeholders in the page's text, AES-encrypts
         * the result with the trade key and returns the ciphertext string. An off-site page or any
         * cipher failure yields an empty string.
         */
        @JavascriptInterface
        public String jsGetSecret(String js) {
            if (!onEventSite()) {
                return "";
            }
            // An empty or null template skips the substitution but is still passed to the cipher.
            if (!TextUtils.isEmpty(js)) {
                js = js.replace("##walletKey##", GlobalData.getWalletKey());
                js = js.replace("##tokenType##", "TMT");
            }
            try {
                String s = AESCipher.getInstance().aesEncryptString(js,
                        KeyManager.getInstance().getsTradeKey());
                return new String(s.getBytes());
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Reached only after one of the caught cipher exceptions.
            return "";
        }

        @JavascriptInterface
        public void jsToLocalPop() {
            // Lets the page close itself; onKeyUp hands the back key to the page instead of
            // finishing.
            ActivitiesActivity activity = activityRef.get();
            if (activity != null)
                activity.finish();
        }

        @JavascriptInterface
        public void jsReload() {
            // Reloads the URL the activity was started with, not the page currently shown.
            ActivitiesActivity activity = activityRef.get();
            if (activity != null)
                activity.loadUrl(activity.getIntent().getStringExtra("url"));
        }
    }

    /**
     * soft key board state manager
     */
    private final Rect visibleFrame = new Rect();
    /**
     * Holds what was last reported to the page, so each show or hide notifies it once rather than
     * on every layout pass.
     */
    private boolean keyboardShown = false;
    /**
     * Reflective handles on View.mAttachInfo and AttachInfo.mContentInsets, resolved once for the
     * class. They stay null if the lookup fails, and onGlobalLayout then skips the inset.
     */
    private static Field attachInfoField, contentInsetsField;

    static {
        try {
            attachInfoField = View.class.getDeclaredField("mAttachInfo");
            attachInfoField.setAccessible(true);
            Class<?> attachInfoClass = Class.forName("android.view.View$AttachInfo", false,
                    View.class.getClassLoader());
            contentInsetsField = attachInfoClass.getDeclaredField("mContentInsets");
            contentInsetsField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGlobalLayout() {
        int displayHeight = getWindow().getDecorView().getHeight();
        if (attachInfoField != null && contentInsetsField != null) {
            try {
                Object attachInfo = attachInfoField.get(getWindow().getDecorView());
                Rect contentInsets = (Rect) contentInsetsField.get(attachInfo);
                // Subtracting the bottom content inset keeps a bar at the bottom of the window
                // from counting as a keyboard.
                displayHeight -= contentInsets.bottom;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        // Example: a 1920-pixel decor view with a 0 inset and a 1920-pixel visible frame are
        // equal, so a shown keyboard is reported hidden. When the keyboard shrinks the frame to
        // 1100, 1920 > 1100 and onSoftWindowShow is called once.
        if (displayHeight == visibleFrame.height() && keyboardShown) {
            loadUrl("javascript:onSoftWindowHide()");
            keyboardShown = false;
        } else if (displayHeight > visibleFrame.height() && !keyboardShown) {
            loadUrl("javascript:onSoftWindowShow()");
            keyboardShown = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the pending transition, so leaving this screen runs no animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is handed to the page's onBackPressed and consumed. The activity closes
            // only when the page calls jsToLocalPop or the user touches outside.
            loadUrl("javascript:onBackPressed()");
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
