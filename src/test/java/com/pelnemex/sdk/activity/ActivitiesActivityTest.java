/*
 * Opens ActivitiesActivity the way the SDK screen opens it after a tourist login, then checks the
 * page's JavaScript bridge, its Back handling and its outside touch. open builds the page from the
 * intent ActivitiesActivity.start sent and reports the page start by hand, because the bridge's
 * answers depend on the URL reported. call invokes bridge methods by reflection, with String
 * parameters only.
 */
package com.pelnemex.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.misaza.time.wallet.basiclib.util.AESCipher;
import com.misaza.time.wallet.basiclib.util.KeyManager;
import com.misaza.time.wallet.basiclib.util.Tools;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.data.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.Arrays;

/** The event page: its URL, the page's bridge, Back to the page, and an outside touch. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesActivityTest extends SdkTestBase {
    /**
     * The tests only compare this URL with the URLs the web view reports.
     */
    private static final String URL = "http://127.0.0.1:9/event";

    private ActivitiesActivity open() {
        touristLogin();
        ActivitiesActivity.start(sdk, URL);
        Intent started = shadowOf(sdk).getNextStartedActivity();
        ActivitiesActivity page = build(started, ActivitiesActivity.class);
        return startPage(page, URL);
    }

    /** The web view starting to show a page, as it tells its client on a device. */
    private static ActivitiesActivity startPage(ActivitiesActivity page, String url) {
        // Robolectric's web view does not call its client by itself, so the page start is
        // delivered here. The second test shows the bridge answers differently for another site.
        shadowOf(page.getWebView()).getWebViewClient().onPageStarted(page.getWebView(), url, null);
        return page;
    }

    private static String call(Object bridge, String name, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        // getMethod finds only public methods, and only those with one String parameter per
        // argument.
        Method m = bridge.getClass().getMethod(name, types);
        m.setAccessible(true);
        return (String) m.invoke(bridge, (Object[]) args);
    }

    @Test
    public void pageLoadsAndItsBridgeAnswers() throws Exception {
        ActivitiesActivity page = open();
        ShadowWebView web = shadowOf(page.getWebView());
        assertEquals(URL, web.getLastLoadedUrl());
        Object bridge = web.getJavascriptInterface("messageHandlers");
        DataManager.setWalletPassword("pw1");
        // The answer is "0" for the stored password, "1" for any other and "-1" when no password
        // is stored.
        assertEquals("0", call(bridge, "verifyWalletPassword", "pw1"));
        assertEquals("1", call(bridge, "verifyWalletPassword", "other"));
        DataManager.setWalletPassword(null);
        assertEquals("-1", call(bridge, "verifyWalletPassword", "pw1"));
        assertEquals(GlobalData.getToken(), call(bridge, "jsGetToken"));
        DataManager.setPrivateKey("k9");
        // The placeholders are replaced with the private key and TMT, and the result comes back
        // AES-encrypted with the trade key and Base64-encoded. Decrypting it here checks both
        // steps.
        byte[] sealed = Base64.decode(call(bridge, "jsGetSecret", "key=##walletKey##&t=##tokenType##"), Base64.DEFAULT);
        assertEquals("key=k9&t=TMT", new String(AESCipher.getInstance().decrypt(
                Tools.base16Decode(KeyManager.getInstance().getsTradeKey()), sealed), "UTF-8"));
        // Back is handed to the page's onBackPressed script after the main looper runs, and the
        // activity stays open.
        page.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onBackPressed()", web.getLastLoadedUrl());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aPageOfAnotherSiteGetsNoTokenNorSecret() throws Exception {
        ActivitiesActivity page = startPage(open(), "http://127.0.0.2:9/elsewhere");
        Object bridge = shadowOf(page.getWebView()).getJavascriptInterface("messageHandlers");
        // After a page from another origin starts, the token and the secret both come back empty,
        // and file access is off.
        assertEquals("", call(bridge, "jsGetToken"));
        assertEquals("", call(bridge, "jsGetSecret", "##walletKey##"));
        assertFalse(page.getWebView().getSettings().getAllowFileAccess());
    }

    @Test
    public void outsideTouchClosesThePageAndHidesThePanel() {
        ActivitiesActivity page = open();
        // Callback code 8 with showMain brings up the account panel on the SDK screen.
        sdk.gameCallback.callBack(8, "showMain");
        waitFor(() -> sdk.findViewById(R.id.panel_account).isShown());
        // ACTION_OUTSIDE finishes the page and starts SDKActivity again. Delivering that intent
        // through onNewIntent is what hides the panel.
        page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertTrue(page.isFinishing());
        Intent back = shadowOf(sdk).getNextStartedActivity();
        assertEquals(SDKActivity.class.getName(), back.getComponent().getClassName());
        sdk.onNewIntent(back);
        waitFor(() -> !sdk.findViewById(R.id.panel_account).isShown());
    }
}
