/*
 * These Robolectric tests drive the third-party channel logins and binds, the Facebook and Twitter
 * shares and the vendor SDK inits through SDKManager. setUp shows every channel and sets the
 * account each channel's sign-in answers with. init adds the Twitter keys when asked, adds the
 * GameWith page URL, then initialises the host, so tests that log in call it first. login and bind
 * start a flow, let game.signIn answer the channel's sign-in and wait. Each returns the new
 * result, or null if none arrived.
 */
package com.ralsatec.global;

import static com.ralsatec.global.GlobalHost.assertResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.FacebookActivity;
import com.huawei.agconnect.AGConnectInstance;
import com.huawei.hms.support.account.AccountAuthActivity;
import com.linecorp.linesdk.auth.LineAuthActivity;
import com.nearme.game.sdk.GameCenterSDK;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.server.GameWithPage;
import com.ralsatec.server.GlobalServer;
import com.twitter.sdk.android.core.identity.OAuthActivity;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The Facebook, Twitter, LINE, HUAWEI, OPPO and GameWith logins and binds, the Facebook and
 * Twitter shares and the vendor inits, as a game uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalChannelsTest {
    private GlobalHost game;

    @Before
    public void setUp() throws Exception {
        game = new GlobalHost();
        // showChannels makes the chooser list every channel. The static account fields set who
        // each sign-in returns, and they are reset here because tests change them, for example to
        // null.
        GlobalHost.showChannels();
        FacebookActivity.account = "fb@example.com";
        OAuthActivity.account = "tweeter";
        LineAuthActivity.account = "liner";
        LineAuthActivity.refused = false;
        AccountAuthActivity.account = "huawei-user";
        GameCenterSDK.account = "oppo-user";
        GameWithPage.account = "gamer";
    }

    private void init(boolean twitterKeys) throws Exception {
        // Without these keys the Twitter login fails, which twitterNeedsItsKeysAndOppoItsInit
        // relies on.
        if (twitterKeys) {
            game.config.putThirdExtra("TWITTER_KEY", "tw-key");
            game.config.putThirdExtra("TWITTER_SECRET", "tw-secret");
        }
        // The GameWith page URL has to be in the config before game.init, which is called last.
        game.config.putThirdExtra("GAMEWITH_LOGIN_URL", GameWithPage.start());
        game.init();
    }

    private Intent login(ThirdChannel channel) {
        // Counting results before the call lets the method return only the one this login adds:
        // the last entry, or null if the wait ended without a new one.
        int before = game.results.size();
        SDKManager.startLogin(game.game, channel.getValueInt(), game.listener);
        game.signIn(channel);
        game.run(() -> game.results.size() > before);
        return game.results.size() > before ? game.results.get(game.results.size() - 1) : null;
    }

    private Intent bind(ThirdChannel channel) {
        // A fresh list per call keeps an earlier bind's result from being returned.
        List<Intent> bound = new ArrayList<>();
        SDKManager.startBind(game.game, channel.getValueInt(), bound::add);
        game.signIn(channel);
        game.run(() -> !bound.isEmpty());
        return bound.isEmpty() ? null : bound.get(0);
    }

    @Test
    public void eachChannelSignsInToTheAccountItsUserStandsFor() throws Exception {
        init(true);
        // OPPO is initialised before the chooser opens, so its login can succeed in the loop
        // below.
        SDKManager.initOppoSdk(game.game, "oppo-secret");
        SDKManager.startLogin(game.game, game.listener);
        assertTrue(game.run(() -> GlobalHost.find("GameWith") != null));
        for (String name : new String[]{"Facebook", "Twitter", "LINE", "Huawei", "OPPO"}) assertNotNull(name, GlobalHost.find(name));
        // Facebook is tapped on the chooser itself and answered by the host; its suid is kept to
        // check that the later FB login reaches the same account.
        GlobalHost.tappable("Facebook").performClick();
        game.answer(game.host());
        game.run(() -> !game.results.isEmpty());
        assertResult(game.results.get(0), 0, "success");
        String facebook = game.results.get(0).getStringExtra("suid");
        for (ThirdChannel channel : new ThirdChannel[]{ThirdChannel.FB, ThirdChannel.TWITTER, ThirdChannel.LINE,
                ThirdChannel.HMS_LOGIN, ThirdChannel.OPPO_LOGIN, ThirdChannel.GAMEWITH}) {
            SDKManager.logout(game.game);
            // Each channel login follows a logout; only Facebook, already used once, is checked
            // against the first suid.
            Intent r = login(channel);
            assertResult(r, 0, "success");
            if (channel == ThirdChannel.FB) assertEquals(facebook, r.getStringExtra("suid"));
        }
        // One account a channel user: Facebook's was made by its first login.
        assertEquals(6, GlobalServer.accounts.size());
    }

    @Test
    public void theIdScreenOffersFacebookTwitterAndLine() throws Exception {
        init(true);
        SDKManager.suidLogin(game.game, game.listener);
        assertTrue(game.run(() -> GlobalHost.byId(R.id.txt_suid_bind_line) != null));
        assertNotNull(GlobalHost.byId(R.id.txt_suid_bind_facebook));
        // The ID screen shows the LINE, Facebook and Twitter links; Twitter's is tapped and its
        // sign-in answered, which must produce a success result.
        GlobalHost.byId(R.id.txt_suid_bind_twitter).performClick();
        game.answer(game.host());
        assertTrue(game.run(() -> !game.results.isEmpty()));
        assertResult(game.results.get(0), 0, "success");
    }

    @Test
    public void aCancelledSignInIsACancelARefusedOneAFailureAndNoTokenIsRefused() throws Exception {
        init(true);
        // A null account makes the Facebook sign-in come back empty, reported as -1 "cancel"; a
        // refused LINE sign-in gives -2 with the denial message.
        FacebookActivity.account = null;
        assertResult(login(ThirdChannel.FB), -1, "cancel");
        LineAuthActivity.refused = true;
        assertResult(login(ThirdChannel.LINE), -2, "The user denied the app");
        // The GameWith page sends the browser back without a token.
        int before = game.results.size();
        SDKManager.startLogin(game.game, ThirdChannel.GAMEWITH.getValueInt(), game.listener);
        game.run(() -> GlobalHost.web() != null);
        // The web view is sent straight to the page's callback path with no token. The login fails
        // before the third-party login endpoint is hit, so no account is made.
        GlobalHost.navigate(GlobalHost.web(), GameWithPage.start().replace("/login", "/callback"));
        game.run(() -> game.results.size() > before);
        assertResult(game.results.get(before), -2, "gamewith login returned no access_token");
        assertEquals(0, GlobalServer.hits("/login/third"));
        assertTrue(GlobalServer.accounts.isEmpty());
    }

    @Test
    public void twitterNeedsItsKeysAndOppoItsInit() throws Exception {
        init(false);
        // The Twitter login fails on the missing keys, and the OPPO login fails until initOppoSdk
        // gets a non-empty secret; an empty one leaves it uninitialised.
        assertResult(login(ThirdChannel.TWITTER), -2, "Twitter is not set up: the consumer key and secret are missing");
        assertResult(login(ThirdChannel.OPPO_LOGIN), -2, "OPPO SDK is not initialized");
        SDKManager.initOppoSdk(game.game, "");
        assertResult(login(ThirdChannel.OPPO_LOGIN), -2, "OPPO SDK is not initialized");
        SDKManager.initOppoSdk(game.game, "oppo-secret");
        assertResult(login(ThirdChannel.OPPO_LOGIN), 0, "success");
    }

    @Test
    public void theOtherVendorInitsSetUpTheirSdks() {
        // An empty app id leaves the Vivo SDK without one, while a real id is passed through;
        // initAGConnect makes an instance available.
        SDKManager.initVivoSdk(game.game, "");
        assertNull(VivoUnionSDK.getAppId());
        SDKManager.initVivoSdk(game.game, "vivo-1");
        assertEquals("vivo-1", VivoUnionSDK.getAppId());
        SDKManager.initAGConnect(game.game);
        assertNotNull(AGConnectInstance.getInstance());
    }

    @Test
    public void aSavedChannelAccountContinues() throws Exception {
        init(true);
        // After a LINE login and a logout, the history's login button must return the same suid.
        String suid = login(ThirdChannel.LINE).getStringExtra("suid");
        SDKManager.logout(game.game);
        SDKManager.startLogin(game.game, game.listener);
        assertTrue(game.run(() -> GlobalHost.byId(R.id.btnLogin) != null));
        Intent r = game.call(() -> GlobalHost.byId(R.id.btnLogin).performClick());
        assertResult(r, 0, "success");
        assertEquals(suid, r.getStringExtra("suid"));
    }

    @Test
    public void aBoundChannelLogsInToTheAccountItIsBoundTo() throws Exception {
        init(true);
        GlobalServer.addAccount("alice", "secret123");
        // alice's suid is taken from her account login result.
        String alice = game.call(() -> SDKManager.startLoginWithAccount(game.game, "alice", "secret123", game.listener)).getStringExtra("suid");
        List<Intent> bound = new ArrayList<>();
        // bindTwitter is called directly, and the GameWith bind goes through startBind via the
        // helper; both must return state 0, and each channel then logs in as alice.
        SDKManager.bindTwitter(game.game, bound::add);
        game.answer(game.host());
        game.run(() -> !bound.isEmpty());
        assertResult(bound.get(0), 0, null);
        assertResult(bind(ThirdChannel.GAMEWITH), 0, null);
        SDKManager.logout(game.game);
        assertEquals(alice, login(ThirdChannel.TWITTER).getStringExtra("suid"));
        SDKManager.logout(game.game);
        assertEquals(alice, login(ThirdChannel.GAMEWITH).getStringExtra("suid"));
        // Twitter's user belongs to alice now: another account can't bind it.
        SDKManager.logout(game.game);
        GlobalServer.addAccount("bob", "secret456");
        game.call(() -> SDKManager.startLoginWithAccount(game.game, "bob", "secret456", game.listener));
        // The refusal must carry a non-zero state; the default of 0 makes a result without a state
        // fail too.
        Intent refused = bind(ThirdChannel.TWITTER);
        assertNotEquals(0, refused.getIntExtra("state", 0));
        assertEquals("Already bound to another account", refused.getStringExtra("msg"));
    }

    @Test
    public void facebookSharesTellTheListenerWhetherTheyWerePosted() {
        List<String> heard = new ArrayList<>();
        FBShareListener listener = (state, msg) -> heard.add(state + " " + msg);
        // With no Facebook app installed, the link share reports -2 at once, without opening
        // anything.
        SDKManager.openFBShareLink(game.game, "https://example.com/event", "Join me", "#game", "Event", listener);
        assertEquals("-2 facebook app is not installed", heard.get(0));
        // Installing the Facebook package lets the photo share open; answering it gives a state
        // starting "0 ". With a null account, the video share is answered as "-1 cancel".
        game.install("com.facebook.katana");
        SDKManager.openFBSharePhoto(game.game, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), listener);
        game.answer(game.game);
        assertTrue(heard.get(1), heard.get(1).startsWith("0 "));
        FacebookActivity.account = null;
        SDKManager.openFBShareVideo(game.game, Uri.parse("content://media/video/7"), listener);
        game.answer(game.game);
        assertEquals("-1 cancel", heard.get(2));
    }

    @Test
    public void twitterSharesOpenTheTwitterAppWithTheirTextAndImage() {
        SDKManager.shareText2Tweets(game.game, "hello");
        // Without the Twitter package the share only toasts.
        assertEquals("Twitter is not installed", ShadowToast.getTextOfLatestToast());
        game.install("com.twitter.android");
        SDKManager.shareText2Tweets(game.game, "hello");
        // With the package installed, tweet text is sent to the Twitter package, and a friend
        // message goes to its DM activity class.
        Intent tweet = shadowOf(game.game).getNextStartedActivity();
        assertEquals("com.twitter.android", tweet.getPackage());
        assertEquals("hello", tweet.getStringExtra(Intent.EXTRA_TEXT));
        SDKManager.shareText2TwitterFriends(game.game, "psst");
        Intent message = shadowOf(game.game).getNextStartedActivity();
        assertEquals("com.twitter.app.dm.DMActivity", message.getComponent().getClassName());
        assertEquals("psst", message.getStringExtra(Intent.EXTRA_TEXT));
        // twitterShare asks for the storage permission first; once the player allows it, the image goes.
        SDKManager.twitterShare(game.game, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), null);
        assertNull(shadowOf(game.game).getNextStartedActivity());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        game.run(() -> shadowOf(game.game).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(game.game).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game.game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent withImage = shadowOf(game.game).getNextStartedActivity();
        assertEquals("image/*", withImage.getType());
        assertNotNull(withImage.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
