/*
 * Tests SDKManager's init and login paths under Robolectric, with GlobalHost as the game and
 * GlobalServer as the backend. It covers the config fetch, the login chooser, account and suid
 * login, quick login, cached tokens, the agreement dialog, device ids, the Facebook install
 * referrer, and how logout blocks pay and bind. setUp only builds the host, so each test calls
 * game.init() itself and can first change the server config or make it fail.
 */
package com.ralsatec.global;

import static com.ralsatec.global.GlobalHost.assertResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;

import com.misaza.sm.Launch;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.server.GlobalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlobalSdkTest {
    private GlobalHost game;

    @Before
    public void setUp() throws Exception {
        // init is left to each test.
        game = new GlobalHost();
    }

    @Test
    public void initFetchesTheLoginConfigOnce() {
        game.init();
        assertTrue(Global.getInstance().isShowQk());
        assertTrue(Global.getInstance().isShowAccount());
        // Although SDKManager.init runs twice more after game.init, the server must count only one
        // /sdk/config hit.
        SDKManager.init(game.game, game.config);
        game.run(() -> false);
        SDKManager.init(game.game, game.config);
        game.run(() -> false);
        assertEquals(1, GlobalServer.hits("/sdk/config"));
    }

    @Test
    public void chooserShowsEnabledChannelsAndTouristLogsIn() {
        game.init();
        SDKManager.startLogin(game.game, game.listener);
        assertTrue(game.run(() -> GlobalHost.find("Guest") != null));
        assertNotNull(GlobalHost.find("Account"));
        assertNotNull(GlobalHost.find("Google"));
        Intent r = game.touristCall(() -> GlobalHost.find("Guest").performClick());
        assertResult(r, 0, "success");
        // The returned access token must name a user the server made.
        assertNotNull(GlobalServer.byToken(r.getStringExtra("accessToken")));
    }

    @Test
    public void closingTheChooserAfterAFailedConfigGivesClose() throws Exception {
        // A 500 for the config leaves the chooser showing Retry.
        GlobalServer.handle("/sdk/config", p -> GlobalServer.fail(500, "down"));
        SDKManager.startLogin(game.game, game.listener);
        assertTrue(game.run(() -> GlobalHost.find("Retry") != null));
        game.run(() -> false);
        // Of all window roots, the last one with a visible back button is kept, so a hidden back
        // view elsewhere is not the one clicked.
        View back = null;
        for (View root : Launch.rootViews()) {
            View v = root.findViewById(R.id.img_back);
            if (v != null && v.getVisibility() == View.VISIBLE) back = v;
        }
        assertResult(game.call(back::performClick), 4, "close");
    }

    @Test
    public void accountAndSuidLogin() {
        game.init();
        String suid = GlobalServer.addAccount("alice", "secret123");
        assertResult(game.call(() -> SDKManager.startLoginWithAccount(game.game, "alice", "secret123", game.listener)), 0, "success");
        // A wrong password and an unknown suid get the same refusal text.
        assertResult(game.call(() -> SDKManager.startLoginWithAccount(game.game, "alice", "nope", game.listener)), -2, "Wrong account or password");
        assertResult(game.call(() -> SDKManager.startLoginWithSuid(game.game, suid, "secret123", game.listener)), 0, "success");
        assertResult(game.call(() -> SDKManager.startLoginWithSuid(game.game, "999", "secret123", game.listener)), -2, "Wrong account or password");
    }

    @Test
    public void emptyFieldsAreRefusedBeforeSending() {
        game.init();
        assertResult(game.call(() -> SDKManager.startLoginWithAccount(game.game, "alice", "", game.listener)), -2, null);
        assertResult(game.call(() -> SDKManager.startLoginWithSuid(game.game, "", "x", game.listener)), -2, null);
        // Both empty-field calls fail locally: neither login path reaches the server.
        assertEquals(0, GlobalServer.hits("/login/account") + GlobalServer.hits("/login/suid"));
    }

    @Test
    public void quickLoginSkipsTheChooser() {
        game.init();
        assertResult(game.touristCall(() -> SDKManager.quickLogin(game.game, game.listener)), 0, "success");
        assertTrue(Global.getInstance().isLogin());
        // Quick login must not open the chooser, so its Guest button is absent.
        assertNull(GlobalHost.find("Guest"));
    }

    @Test
    public void secondStartLoginLogsInWithTheCachedToken() {
        game.init();
        Intent first = game.touristCall(() -> SDKManager.quickLogin(game.game, game.listener));
        Intent again = game.call(() -> SDKManager.startLogin(game.game, game.listener));
        assertResult(again, 0, "success");
        // The second login keeps the same suid and makes no second /login/third request.
        assertEquals(first.getStringExtra("suid"), again.getStringExtra("suid"));
        assertEquals(1, GlobalServer.hits("/login/third"));
    }

    @Test
    public void aRejectedCachedTokenOpensTheChooser() {
        game.init();
        game.touristCall(() -> SDKManager.quickLogin(game.game, game.listener));
        // The server forgets every token and the SDK drops its login result, so the kept token is
        // refused and startLogin must fall back to the chooser.
        GlobalServer.tokens.clear();
        Global.getInstance().setLoginResult(null);
        SDKManager.startLogin(game.game, game.listener);
        assertTrue(game.run(() -> GlobalHost.find("Guest") != null));
    }

    @Test
    public void agreementsDeviceIdsAndReferrer() {
        // Set before init: a protocol flag of 1 with a privacy URL, under which ShowProtocolDialog
        // returns true and shows a Privacy Policy view.
        GlobalServer.config.put("showProtocolFlag", 1);
        GlobalServer.config.put("privacyAgrUrl", "https://example.com/privacy");
        game.init();
        assertTrue(SDKManager.ShowProtocolDialog(game.game, "en"));
        assertTrue(game.run(() -> GlobalHost.find("Privacy Policy") != null));

        List<String> gaid = new ArrayList<>(), appSet = new ArrayList<>();
        SDKManager.getGAID(game.game, gaid::add);
        SDKManager.getAppSetId(game.game, appSet::add);
        assertTrue(game.run(() -> gaid.size() == 1 && appSet.size() == 1));
        // The local GAID callback appends its first element, so gaid then holds the fetched id and
        // the local id, which must match each other and the cached one.
        SDKManager.getGAIDLocal(game.game, pair -> gaid.add(pair[0]));
        // Both ids must be non-empty and distinct.
        assertFalse(gaid.get(0).isEmpty() || appSet.get(0).isEmpty() || gaid.get(0).equals(appSet.get(0)));
        assertEquals(gaid.get(0), SDKManager.getCacheGaid());
        assertEquals(gaid.get(0), gaid.get(1));

        // With no provider registered, the referrer comes back as an empty string.
        assertEquals("", SDKManager.getFacebookInstallReferer(game.game, "42"));
        // Registers FacebookApp under the authority the SDK queries; the app id then shows up in
        // the referrer as the uri's last path segment.
        Robolectric.setupContentProvider(FacebookApp.class, "com.facebook.katana.provider.InstallReferrerProvider");
        assertEquals("utm_source=fb&app=42", SDKManager.getFacebookInstallReferer(game.game, "42"));
    }

    /** The Facebook app's install-referrer provider: a referrer for the app id asked. */
    public static class FacebookApp extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor takes the caller's projection as its columns, and addRow throws unless
            // the projection has exactly three, filled in this order.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{"utm_source=fb&app=" + uri.getLastPathSegment(), 1, 0});
            return c;
        }

        /**
         * Returning true marks the provider as loaded.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void logoutEndsTheLoginAndPayOrBindNeedOne() {
        game.init();
        game.touristCall(() -> SDKManager.quickLogin(game.game, game.listener));
        SDKManager.logout(game.game);
        assertFalse(Global.getInstance().isLogin());
        // After logout, pay and bind both fail with the same login-first message.
        assertResult(game.call(() -> SDKManager.startPay(game.game, new OrderInfo(), game.listener)), -2, "Please login first");
        assertResult(game.call(() -> SDKManager.startBind(game.game, ThirdChannel.GOOGLE.getValueInt(), game.listener)), -2, "Please login first");
        SDKManager.startLogin(game.game, game.listener);
        assertTrue(game.run(() -> GlobalHost.byId(R.id.btnLogin) != null));
    }
}
