package com.misaza.sm;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.herosdk.AdSdk;
import com.herosdk.HeroSdk;
import com.huya.berry.client.HuyaBerry;
import com.kascend.chushoulib.api.CSSdk;
import com.tencent.android.tpush.XGPushManager;
import com.unity3d.player.UnityPlayer;

import org.jar.hdc.HDCCenter;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = HeroUGameApplication.class)
public class HeroUMainActivityTest {
    /**
     * Role fields joined by commas, in the order requestPay and the request* role methods take
     * them. The SDK records orders and role reports in this form.
     */
    private static final String ROLE = "s1,Server 1,r9,Ann,50,12,3,Guild,1700000000";
    private HeroUMainActivity activity;

    @Before
    public void start() {
        UnityPlayer.messages.clear();
        // A null loginAnswer lets login succeed. The sign-in test sets it to "cancel" for a cancel
        // and to any other text for a failure with that text.
        HeroSdk.loginAnswer = null;
        HeroSdk.pays = false;
        HeroSdk.channelHasExitDialog = false;
        // The queries test expects getThirdChannelId() to return this 7.
        HeroSdk.thirdChannelId = 7;
        AdSdk.filled = true;
        AdSdk.tapped = false;
        CSSdk.appId = null;
        HDCCenter.started = false;
        XGPushManager.token = null;
        // The URI of this intent reaches the game as OnMobileMessage, as the start-up test checks.
        activity = Robolectric.buildActivity(HeroUMainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?room=7"))).setup().get();
    }

    /** The text of the last message to IronU.method, or null. */
    private static String said(String method) {
        // The scan runs from the end, so the newest reply wins when a method has answered more
        // than once.
        for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
            String m = UnityPlayer.messages.get(i);
            if (m.startsWith("IronU." + method + "(")) {
                // The start offset skips "IronU." (6 characters), the method name and "(", and the
                // last character ")" is dropped. Example: for "IronU.onLoginFailed(network down)"
                // the offset is 13 + 7 = 20, which gives "network down". Empty parentheses give
                // "".
                return m.substring(method.length() + 7, m.length() - 1);
            }
        }
        return null;
    }

    /** Runs the call with System.exit refused, and checks that the call tried to exit. */
    private static void exiting(Runnable call) {
        // Every permission check passes except exit, which throws. A System.exit inside the call
        // therefore becomes a SecurityException, which is caught below.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            call.run();
            // fail() throws an AssertionError, not a SecurityException, so it escapes the catch
            // when the call returns without trying to exit.
            fail("no exit");
        } catch (SecurityException expected) {
        } finally {
            // Removing the manager in finally lets later tests and the JVM exit normally again.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void startSetsUpTheSdksAndTellsTheGame() {
        // The list must hold exactly these two messages in this order, with nothing else sent at
        // start-up.
        assertEquals(Arrays.asList("IronU.onInitSuccess()", "IronU.OnMobileMessage(game://open?room=7)"),
                UnityPlayer.messages);
        assertEquals("7", HDCCenter.channelId);
        assertTrue(HDCCenter.started);
        assertEquals("YOUR_CHUSHOU_APP_ID", CSSdk.appId);
        assertEquals(32, XGPushManager.token.length());
        // One request asks for nine permissions at once.
        assertEquals(9, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        assertSame(activity.getApplication(), HuyaBerry.instance().application);
        assertEquals(2931, HuyaBerry.instance().config.gameId);
    }

    @Test
    public void signInSwitchAndSignOut() throws Exception {
        // Before sign-in the user id is an empty string, not null.
        assertEquals("", activity.getUserId_2());
        activity.requestLogin();
        JSONObject user = new JSONObject(said("onLoginSuccess"));
        assertEquals(user.getString("uid"), activity.getUserId_2());
        // The username is built as the channel name, "_" and the uid.
        assertEquals(HeroSdk.channelName + "_" + user.getString("uid"), user.getString("username"));
        assertEquals(36, user.getString("token").length());
        // The switch is called on HeroSdk directly, but the activity's user id still follows, so
        // the activity picks up the SDK's account-switch callback.
        HeroSdk.getInstance().switchAccount(activity);
        JSONObject other = new JSONObject(said("onSwitchAccountSuccess"));
        assertNotEquals(user.getString("uid"), other.getString("uid"));
        assertEquals(other.getString("uid"), activity.getUserId_2());
        activity.requestLogout();
        assertEquals("", said("onLogoutSuccess"));
        assertEquals("", activity.getUserId_2());

        HeroSdk.loginAnswer = "network down";
        activity.requestLogin();
        // A failure sends the SDK's answer text to the game unchanged.
        assertEquals("network down", said("onLoginFailed"));
        HeroSdk.loginAnswer = "cancel";
        activity.requestLogin();
        assertEquals("", said("onLoginCancel"));
        // Neither the failed nor the cancelled sign-in sets a user id.
        assertEquals("", activity.getUserId_2());
    }

    private void pay(String cpOrderId) {
        // The amount "6.00" and the later "3" are passed as text. The recorded order shows them
        // parsed as numbers: 6.0 and 3.0, while "2" stays 2.
        activity.requestPay("g1", "Gems", "60 gems", cpOrderId, "", "6.00", "2", "3", "http://cb",
                "s1", "Server 1", "r9", "Ann", "50", "12", "3", "Guild", "1700000000");
    }

    @Test
    public void payIsUnpaidUnlessTheChannelTakesTheMoney() {
        pay("A100");
        // Unless HeroSdk.pays is set, the game gets onZFFailed with "<cpOrderId>@unpaid <amount>".
        assertEquals("A100@unpaid 6.0", said("onZFFailed"));
        assertEquals("g1,Gems,60 gems,A100,,6.0,2,3.0,http://cb | " + ROLE, HeroSdk.getInstance().orders.get(0));
        HeroSdk.pays = true;
        pay("A101");
        // A taken payment replies with three @-joined parts: the order id, a token and the amount.
        assertEquals("A101@sdk2@6.0", said("onZFSuccess"));
    }

    @Test
    public void exitAsksFirstUnlessTheChannelHasItsOwnDialog() {
        activity.requestExit();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The neutral button closes the prompt without finishing the activity. idle() runs the
        // work the click posted.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing() || activity.isFinishing());

        activity.requestExit();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button finishes the activity and calls System.exit, which exiting() turns
        // into an exception.
        exiting(() -> {
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
        });
        assertTrue(activity.isFinishing());

        HeroSdk.channelHasExitDialog = true;
        // A second activity is built because the first one is already finishing.
        HeroUMainActivity other = Robolectric.buildActivity(HeroUMainActivity.class).setup().get();
        exiting(other::requestExit);
        assertTrue(other.isFinishing());
        // With the channel's own exit dialog, no new AlertDialog is shown: the latest dialog is
        // still the earlier prompt.
        assertSame(confirm, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void roleReportsReachTheChannel() {
        // %s takes the loginState. The JSON has no fields for the seventh and eighth role values.
        String json = "{\"serverid\":\"s1\",\"servername\":\"Server 1\",\"roleid\":\"r9\",\"rolename\":\"Ann\","
                + "\"roleBalance\":\"50\",\"level\":12,\"roleCreateTime\":1700000000,\"loginState\":\"%s\"}";
        // Only three reports come from these four calls: login gives enterGame, register gives
        // createNewRole, lvup gives roleLevelUp, and logout sends nothing.
        for (String state : new String[] {"login", "register", "lvup", "logout"}) {
            activity.roleUploadData(String.format(json, state));
        }
        // JSON that holds only a loginState sends no report.
        activity.roleUploadData("{\"loginState\":\"login\"}");
        activity.requestEnterGame("s1", "Server 1", "r9", "Ann", "50", "12", "3", "Guild", "1700000000",
                "", "", "", "", "", "", "", "");
        activity.requestCreateRole("s1", "Server 1", "r9", "Ann", "50", "12", "3", "Guild", "1700000000",
                "", "", "", "", "", "", "", "");
        activity.requestUpdateRole("s1", "Server 1", "r9", "Ann", "50", "12", "3", "Guild", "1700000000",
                "", "", "", "", "", "", "", "");
        // The fields missing from the JSON come out as 0 and an empty string, compared with "3"
        // and "Guild" in ROLE.
        String fromJson = "s1,Server 1,r9,Ann,50,12,0,,1700000000";
        assertEquals(Arrays.asList("enterGame " + fromJson, "createNewRole " + fromJson, "roleLevelUp " + fromJson,
                "enterGame " + ROLE, "createNewRole " + ROLE, "roleLevelUp " + ROLE), HeroSdk.getInstance().reports);
    }

    @Test
    public void queriesAnswerFromTheChannel() {
        // The activity answers from this static HeroSdk data. Yes/no answers come back as 1 or 0.
        HeroSdk.channelId = 5;
        HeroSdk.customParams.put("area", "north");
        HeroSdk.extendApis.add(3);
        HeroSdk.entrances.add("forum");
        HeroSdk.channelHasExitDialog = true;
        assertEquals(5, activity.getChannelId());
        assertEquals(7, activity.getThirdChannelId());
        assertEquals(HeroSdk.channelName, activity.getChannelName());
        assertEquals("north", activity.getCustomParams("area"));
        // A key that is not set gives null.
        assertNull(activity.getCustomParams("zone"));
        assertEquals(1, activity.HeroUisChannelHasExitDialog());
        assertEquals(1, activity.callExtendApi(3));
        assertEquals(0, activity.callExtendApi(4));
        assertEquals(1, activity.isShowEntrance("forum"));
        assertEquals(0, activity.isShowEntrance("shop"));
        activity.ShowEntrance("forum", "top");
        activity.ShowEntrance("shop", "top");
        // ShowEntrance passes on only entrances that isShowEntrance accepts, so "shop" is dropped.
        assertEquals(Collections.singletonList("forum top"), HeroSdk.getInstance().shownEntrances);
    }

    @Test
    public void adsReportShowTapAndClose() {
        // Start-up messages are cleared, so the list holds only ad events.
        UnityPlayer.messages.clear();
        AdSdk.tapped = true;
        activity.ShowBannerAdHero();
        activity.HiddenBannerAdHero();
        // With tapped set, showing the banner reports a show and then a click, and hiding it
        // reports the close.
        assertEquals(Arrays.asList("IronU.onAdHeroShowSuccess()", "IronU.onAdHeroClicked()", "IronU.onAdHeroCloseed()"),
                UnityPlayer.messages);
        activity.ShowInterstialBannerAdHero();
        HeroSdk.thirdChannelId = 12;
        activity.ShowInterstialBannerAdHero();
        activity.ShowThirdInterstialAd();
        activity.ShowThirdVideoAd();
        List<String> shown = AdSdk.getInstance().shown;
        // Only the last five shown ads are compared, because earlier calls in this test also add
        // entries.
        assertEquals(Arrays.asList("banner", "interstitial", "video", "interstitial", "video"),
                shown.subList(shown.size() - 5, shown.size()));
        AdSdk.filled = false;
        activity.ShowThirdVideoAd();
        // With filled false, the video call reports a show failure to the game.
        assertEquals("IronU.onAdHeroShowFailed()", UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }

    @Test
    public void liveStreamingAndPush() {
        activity.InitHuYaSDKEvent();
        activity.StartHuYaSDK();
        // The live flag turns on only after both the init call and the start call.
        assertTrue(HuyaBerry.instance().live);
        activity.SendHuYaPlayerData();
        // SendHuYaPlayerData takes no arguments, so the role name comes from the activity itself.
        assertEquals("Tmac50", HuyaBerry.instance().playerData.roleName);
        activity.UninitSDK();
        assertFalse(HuyaBerry.instance().live);
        activity.ShowChuShouView();
        assertSame(activity, CSSdk.shownOver);

        activity.openSettingUI();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // openSettingUI can start other activities first, so started intents are skipped until the
        // notification settings one.
        while (!Settings.ACTION_APP_NOTIFICATION_SETTINGS.equals(settings.getAction())) {
            settings = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertEquals(1, activity.isOpenNotification());
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertEquals(0, activity.isOpenNotification());
        activity.stopXGPushNotification();
        assertEquals(0, XGPushManager.enableService);
        activity.startXGPushNotification();
        assertEquals(1, XGPushManager.enableService);

        activity.bindXGPushIdentifierTag("vip");
        activity.bindXGPushIdentifierTag("north");
        activity.unBindXGPushIdentifierTag("vip");
        // Unbinding "vip" leaves only "north" in the tag set.
        assertEquals(Collections.singleton("north"), XGPushManager.tags);
        activity.bindXGPushIdentifierAccount("a1");
        activity.appendXGAccount("a2");
        activity.unBindXGPushIdentifierAccount("a1");
        // appendXGAccount adds a2 beside a1, so removing a1 leaves only a2.
        assertEquals(Collections.singletonList("a2"), XGPushManager.accounts);
    }
}
