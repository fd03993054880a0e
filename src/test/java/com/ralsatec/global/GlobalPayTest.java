/*
 * Drives SDKManager's pay, Google sign-in, Xsolla web pay, account deletion and share flows under
 * Robolectric. GlobalHost plays the game, GlobalServer the backend, and the PlayStore stub Google
 * Play billing. Each test gets a new host, and setUp empties the static PlayStore state and sets
 * the logout URL before init. Most tests first log in as a tourist through login(), and pay()
 * moves the main looper a second forward before each pay. Every flow answers with an Intent whose
 * state code and message assertResult checks.
 */
package com.ralsatec.global;

import static com.ralsatec.global.GlobalHost.assertResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStore;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.ralsatec.global.config.ParamKeys;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.oversea.PurchaseTable;
import com.ralsatec.server.GlobalServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GlobalPayTest {
    private GlobalHost game;

    @Before
    public void setUp() throws Exception {
        game = new GlobalHost();
        // PlayStore keeps products, prices, owned purchases and pending buys in static fields, so
        // without this a buyNext or unconsumed purchase from an earlier test would change the
        // outcomes here.
        PlayStore.reset();
        // The deletion test expects the page it opens to load a URL starting with this value.
        GlobalServer.config.put("logoutUrl", "https://example.com/delete");
        game.init();
    }

    private void login() {
        assertEquals(0, game.touristCall(() -> SDKManager.quickLogin(game.game, game.listener)).getIntExtra("state", -99));
    }

    /** A pay, a second after the last one (pays are rate limited). */
    private Intent pay(OrderInfo order) {
        // Under Robolectric's paused main looper, time only moves when idled, so this both lets a
        // second pass for the rate limit and runs any tasks due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return game.call(() -> SDKManager.startPay(game.game, order, game.listener));
    }

    /** The chooser's Google button, and the sign-in request it leads to. */
    private Intent clickGoogle() {
        SDKManager.startLogin(game.game, game.listener);
        assertTrue(game.run(() -> GlobalHost.find("Google") != null));
        int before = game.started.size();
        GlobalHost.find("Google").performClick();
        assertTrue(game.run(() -> game.started.size() > before));
        return game.started.get(game.started.size() - 1);
    }

    @Test
    public void googleSignInLogsInAndACancelKeepsTheChooser() throws Exception {
        clickGoogle();
        // Returns a cancel under the same request code the success case below uses; the chooser
        // must stay, so Guest is still found.
        game.host().onActivityResult(1004, Activity.RESULT_CANCELED, null);
        game.run(() -> false);
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("cancelled"));
        assertNotNull(GlobalHost.find("Guest"));
        game.call(() -> game.host().finish());

        Intent request = clickGoogle();
        Intent account = GoogleSignIn.answer(request, "bob@example.com", "Bob");
        Intent r = game.call(() -> game.host().onActivityResult(1004, Activity.RESULT_OK, account));
        assertResult(r, 0, "success");
        // The server user made for the returned token is checked by its userType, which must be 2
        // for this Google login.
        assertEquals(2, GlobalServer.byToken(r.getStringExtra("accessToken")).userType);
    }

    @Test
    public void payIsCancelledUnlessBoughtAndVerifiedBeforeConsuming() {
        login();
        GlobalServer.goods.put("gem100", 0.99);
        PlayStore.addProduct("gem100", BillingClient.ProductType.INAPP);
        OrderInfo order = new OrderInfo();
        order.setGoodsId("gem100");
        // No buyNext yet, so the stub's billing flow answers user cancelled and pay gives -1.
        assertResult(pay(order), -1, "cancel");

        // Bought, but the server cannot confirm it: failed, kept, not consumed.
        PlayStore.buyNext();
        assertResult(pay(order), -2, "verify receipt fail");
        PurchaseTable table = PurchaseTable.getInstance(game.game);
        assertEquals(1, table.getAllPurchases().size());
        assertEquals(1, PlayStore.owned().size());

        // The ticket query sends it again; now confirmed, it is consumed and dropped.
        GlobalServer.storeConfirms = true;
        // The wait needs both the store and the local table empty, so the purchase must be
        // consumed and its row dropped.
        SDKManager.queryTicket(game.game);
        assertTrue(game.run(() -> PlayStore.owned().isEmpty() && table.getAllPurchases().isEmpty()));

        PlayStore.buyNext();
        assertResult(pay(order), 0, "success");
        assertTrue(PlayStore.owned().isEmpty());
        // Two paid orders: the earlier one, confirmed when the ticket query resent it, and the one
        // just bought.
        assertEquals(2, GlobalServer.orders.values().stream().filter(o -> Boolean.TRUE.equals(o.get("paid"))).count());
    }

    @Test
    public void unknownGoodsFailAtTheServerOrder() {
        login();
        OrderInfo order = new OrderInfo();
        order.setGoodsId("nothing");
        assertResult(pay(order), -2, "Unknown goods nothing");
    }

    /** Starts a Xsolla pay, then the page goes to url (null: the host closes). */
    private Intent xsolla(String url) throws Exception {
        Bundle b = new Bundle();
        b.putString(ParamKeys.ROLE_ID, "r7");
        b.putString(ParamKeys.SERVER_ID, "s1");
        SDKManager.startXsollaPay(game.game, b, false);
        // A one-element array lets the lambda hand back the WebView, since a lambda may only
        // capture effectively final locals.
        WebView[] web = new WebView[1];
        assertTrue(game.run(() -> (web[0] = GlobalHost.web()) != null));
        assertTrue(shadowOf(web[0]).getLastLoadedUrl().contains("/xsolla/pay?role=r7&server=s1"));
        // With null the host finishes instead of navigating, which the test expects to report
        // cancel.
        if (url == null) return game.call(() -> game.host().finish());
        return game.call(() -> GlobalHost.navigate(web[0], url));
    }

    @Test
    public void xsollaPayReportsThePagesResult() throws Exception {
        login();
        // The pay listener is the one the game's last startPay set.
        assertResult(pay(new OrderInfo()), -2, null);
        // The page's final hgsdk scheme URL decides the result: status done gives 0 success,
        // failed gives -2 with the status text, and closing the host gives -1 cancel.
        assertResult(xsolla("hgsdk://ultraResult?status=done"), 0, "success");
        assertResult(xsolla("hgsdk://ultraResult?status=failed"), -2, "failed");
        assertResult(xsolla(null), -1, "cancel");
    }

    @Test
    public void accountDeletionPageReportsTheDeletionAndUnCancellationReachesTheServer() throws Exception {
        login();
        SDKManager.setAccountDeleteListener(game.listener);
        SDKManager.accountCancellation(game.game);
        assertTrue(game.run(() -> !game.started.isEmpty()));
        // Robolectric records started activities without creating them, so the test builds the
        // deletion page from the first recorded intent.
        CustomWebActivity page = Robolectric.buildActivity(CustomWebActivity.class, game.started.get(0)).setup().get();
        WebView web = GlobalHost.web(page.getWindow().getDecorView());
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL must carry the current login's access token right after the configured logout
        // URL and end with the pcode parameter.
        assertTrue(url, url.startsWith("https://example.com/delete?accessToken="
                + Global.getInstance().getLoginResult().getAccessToken()) && url.endsWith("&pcode=demo"));
        // The page's JavaScript bridge is reached by reflection, since its class is not named
        // here, and is called the way page script would call logout.
        Object js = shadowOf(web).getJavascriptInterface("HgSdk");
        Method invoke = js.getClass().getMethod("invokeSdkMethod", String.class, String.class);
        invoke.setAccessible(true);
        invoke.invoke(js, "logout", "{}");
        assertResult(game.call(page::onBackPressed), 0, null);

        login();
        assertResult(game.call(() -> SDKManager.accountUnCancellation(game.game, game.listener)), 0, "success");
        assertEquals(1, GlobalServer.hits("/account/logout"));
    }

    @Test
    public void shareAsksForStorageThenPromptsWithoutLineAndLogsUpload() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        SDKManager.lineShare(game.game, bitmap, state -> { });
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        ShadowAlertDialog.reset();
        SDKManager.twitterShare(game.game, bitmap, state -> { });
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SDKManager.lineShare(game.game, bitmap, state -> { });
        // With storage granted, the LINE share gets as far as checking for the app, which
        // Robolectric's package manager does not have.
        assertEquals("LINE is not installed", ShadowToast.getTextOfLatestToast());

        SDKManager.uploadIssues(game.game);
        assertTrue(game.run(() -> !GlobalServer.uploads.isEmpty()));
        // The first upload is a JSON log bundle named global_log with at least one entry.
        JSONObject bury = new JSONObject(GlobalServer.uploads.get(0));
        assertEquals("global_log", bury.getString("name"));
        assertTrue(bury.getJSONArray("data").length() > 0);
    }
}
