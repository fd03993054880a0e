/*
 * This single Robolectric run walks the SDK end to end as a game would, printing each step's
 * outcome and saving screenshots instead of asserting. The run configures GlobalServer,
 * initialises a GlobalHost, then covers consent, device ids, logins, saved accounts, binds, pay,
 * deletion, shares and a log upload. It replaces game with a new host twice to start launches with
 * other server config and channels. Steps depend on the ones before them, since accounts, history
 * and login state carry over within a launch.
 */
package com.ralsatec.global;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStore;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.huawei.agconnect.AGConnectInstance;
import com.linecorp.linesdk.auth.LineAuthActivity;
import com.misaza.sm.Launch;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.config.ParamKeys;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.webbridge.JsInvoker;
import com.ralsatec.server.EmailDesk;
import com.ralsatec.server.GameWithPage;
import com.ralsatec.server.GlobalServer;
import com.twitter.sdk.android.core.identity.OAuthActivity;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Consumer;

/**
 * A game's part, run with {@code mvn -q test -Dtest=GlobalExample}: init against the stand-in
 * server, the login chooser and a tourist login, the auto login, account login, quick login, a pay
 * before login, the saved accounts, the bind state, a password for the suid and suid login; the
 * email register, reset, login and bind; Google sign-in and pay, a Xsolla pay, account deletion, a
 * share and a log upload. Prints each result and screen, saves the PNGs under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlobalExample {
    /**
     * Reassigned for each launch in run; every helper reads the current host.
     */
    private GlobalHost game;

    /**
     * Wraps the step in game.call and prints whatever Intent it gives back.
     */
    private void print(String step, Runnable call) {
        print(step, game.call(call));
    }

    private void print(String step, Intent r) {
        // A null Intent means the step produced no result, so the latest toast is printed as its
        // only outcome; -99 marks a result with no state extra.
        if (r == null) {
            System.out.println(step + ": no result, toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        System.out.println(step + ": state=" + r.getIntExtra("state", -99) + " msg=" + r.getStringExtra("msg")
                + " suid=" + r.getStringExtra("suid") + " token=" + r.getStringExtra("accessToken"));
    }

    /** Taps the view showing the text, or the button it labels. */
    private void tap(String text) {
        // Unlike clickText in GlobalAccountTest, the wait's outcome isn't checked before the tap.
        game.run(() -> GlobalHost.find(text) != null);
        GlobalHost.tappable(text).performClick();
    }

    /** The saved accounts' "add account", then the chooser's "Account" with a name and password. */
    private void addAccountLogin(String name, String password) {
        // This follows the same path as GlobalAccountTest's newAccountAfterTourist, with any name
        // and password. It stops on the "Save account" prompt and leaves the choice there to the
        // caller.
        SDKManager.startLogin(game.game, game.listener);
        game.run(() -> GlobalHost.byId(R.id.layout_add_new_account) != null);
        GlobalHost.byId(R.id.layout_add_new_account).performClick();
        tap("Account");
        game.run(() -> GlobalHost.byId(R.id.et_id) != null);
        GlobalAccountTest.type(R.id.et_id, name);
        GlobalAccountTest.type(R.id.et_psd, password);
        GlobalHost.byId(R.id.btn_confirm).performClick();
        game.run(() -> GlobalHost.find("Save account") != null);
    }

    private void screen(String name) throws Exception {
        // The image written for the top host is renamed from HgActivity.png to a per-step name, so
        // the next screen doesn't replace it.
        Launch.show(game.host());
        new File("target/HgActivity.png").renameTo(new File("target/GlobalExample-" + name + ".png"));
    }

    @Test
    public void run() throws Exception {
        game = new GlobalHost();
        // This server config is set before init, so this launch starts with the deletion page URL,
        // protocol flag 1 and the agreement URLs.
        GlobalServer.config.put("logoutUrl", "https://example.com/delete");
        GlobalServer.config.put("showProtocolFlag", 1);
        GlobalServer.config.put("userAgrUrl", "https://example.com/user");
        GlobalServer.config.put("privacyAgrUrl", "https://example.com/privacy");
        game.init();

        // The dialog's return value is printed and the dialog is rendered from the game activity
        // itself, whose image is Activity.png rather than HgActivity.png.
        System.out.println("ShowProtocolDialog: " + SDKManager.ShowProtocolDialog(game.game, "en"));
        game.run(() -> false);
        Launch.show(game.game);
        new File("target/Activity.png").renameTo(new File("target/GlobalExample-protocol.png"));
        tap("OK");
        // Slot 0 receives the GAID, slot 1 the app set id and slot 2 the first element of the
        // local GAID pair. The waits poll until each callback has filled its slot.
        String[] ids = new String[3];
        SDKManager.getGAID(game.game, id -> ids[0] = id);
        SDKManager.getAppSetId(game.game, id -> ids[1] = id);
        game.run(() -> ids[0] != null && ids[1] != null);
        SDKManager.getGAIDLocal(game.game, pair -> ids[2] = pair[0]);
        game.run(() -> ids[2] != null);
        System.out.println("getGAID: " + ids[0] + " getCacheGaid: " + SDKManager.getCacheGaid() + " getGAIDLocal: " + ids[2]
                + " getAppSetId: " + ids[1] + " getFacebookInstallReferer: \"" + SDKManager.getFacebookInstallReferer(game.game, "42") + "\"");

        SDKManager.startLogin(game.game, game.listener);
        game.run(() -> GlobalHost.find("Guest") != null);
        screen("chooser");
        // The Guest tap runs through touristCall, which the step label describes as the tourist
        // login answered with "don't show again".
        print("tourist login, then \"don't show again\" to the bind prompt", game.touristCall(() -> GlobalHost.find("Guest").performClick()));

        print("auto login", () -> SDKManager.startLogin(game.game, game.listener));

        SDKManager.logout(game.game);
        // A pay with an empty OrderInfo after logout prints what the SDK reports when no one is
        // logged in.
        print("pay after logout", () -> SDKManager.startPay(game.game, new OrderInfo(), game.listener));

        GlobalServer.addAccount("alice", "secret123");
        // The wrong password goes first so both the refusal and the success are printed for the
        // same account.
        print("account login, wrong password",
                () -> SDKManager.startLoginWithAccount(game.game, "alice", "wrong", game.listener));
        print("account login", () -> SDKManager.startLoginWithAccount(game.game, "alice", "secret123", game.listener));

        SDKManager.logout(game.game);
        print("quick login", () -> SDKManager.quickLogin(game.game, game.listener));

        // After-login screens: the saved accounts, the bind state.
        SDKManager.logout(game.game);
        SDKManager.startLogin(game.game, game.listener);
        screen("history");
        // On the history screen, btnLogin continues as the account logged in last.
        print("continue as the last account", () -> GlobalHost.byId(R.id.btnLogin).performClick());
        SDKManager.startBind(game.game, game.listener);
        game.run(() -> GlobalHost.find("This account is not bound yet.") != null);
        screen("bind-state");
        // Closing the bind-state screen is what produces the printed result.
        print("bind state", () -> GlobalHost.byId(R.id.img_close).performClick());

        // The chooser's ID, then Google there.
        SDKManager.logout(game.game);
        SDKManager.startLogin(game.game, game.listener);
        game.run(() -> GlobalHost.byId(R.id.layout_add_new_account) != null);
        GlobalHost.byId(R.id.layout_add_new_account).performClick();
        tap("ID");
        game.run(() -> GlobalHost.byId(R.id.txt_suid_bind_google) != null);
        screen("id-google");
        GlobalHost.byId(R.id.txt_suid_bind_google).performClick();
        game.run(() -> !game.started.isEmpty());
        // The newest started Intent is the sign-in this tap opened, since earlier steps may have
        // started others.
        Intent idPick = GoogleSignIn.answer(game.started.get(game.started.size() - 1), "ida@example.com", "Ida");
        game.host().onActivityResult(1004, Activity.RESULT_OK, idPick);
        game.run(() -> GlobalHost.find("Save account") != null);
        // "New game" on the save prompt finishes the login as the new Google account without
        // binding the tourist.
        print("ID, then Google login (a new account: \"New game\" on the save prompt)", () -> tap("New game"));

        // Saved accounts: help, the account list, then "add account" and a new account: "New game" on the save prompt.
        SDKManager.logout(game.game);
        GlobalServer.addAccount("carol", "carolpass1");
        SDKManager.startLogin(game.game, game.listener);
        game.run(() -> GlobalHost.byId(R.id.img_help) != null);
        GlobalHost.byId(R.id.img_help).performClick();
        game.run(() -> false);
        screen("help");
        GlobalHost.byId(R.id.img_close).performClick();
        GlobalHost.byId(R.id.layout_more_account).performClick();
        game.run(() -> GlobalHost.byId(R.id.listView) != null);
        screen("history-list");
        ((ListView) GlobalHost.byId(R.id.listView)).performItemClick(null, 0, 0);
        game.hosts.forEach(h -> h.get().finish());
        game.run(() -> game.hosts.isEmpty());
        addAccountLogin("carol", "carolpass1");
        screen("save-account");
        print("add account, account login, new game", () -> tap("New game"));

        // Another new account binds the tourist from the save prompt, then "continue as" it.
        SDKManager.logout(game.game);
        GlobalServer.addAccount("dave", "davepass1");
        addAccountLogin("dave", "davepass1");
        tap("Bind");
        // Bind ties the tourist to dave. The tip's text is awaited, then print runs an empty step,
        // so it reports whatever game.call returns with no new action.
        game.run(() -> GlobalHost.find("Your guest progress is now saved to this account.") != null);
        screen("relation-tip");
        print("tourist bind from the save prompt", () -> { });
        SDKManager.logout(game.game);
        SDKManager.startLogin(game.game, game.listener);
        game.run(() -> GlobalHost.byId(R.id.btnLogin) != null);
        screen("history-after-bind");
        print("continue as the account the tourist was bound to", () -> GlobalHost.byId(R.id.btnLogin).performClick());

        // A password for the logged-in account's suid, and the suid login with it.
        SDKManager.setSuidPassword(game.game, (state, msg) -> System.out.println("set password: state=" + state + " msg=" + msg));
        game.run(() -> GlobalHost.byId(R.id.btn_modify_psd) != null);
        GlobalAccountTest.type(R.id.et_psd_first, "newpass123");
        GlobalAccountTest.type(R.id.et_psd_second, "newpass123");
        screen("set-password");
        GlobalHost.byId(R.id.btn_modify_psd).performClick();
        game.run(() -> false);
        // The suid is read from the SDK's current login result and then used with the new password
        // on the suid screen.
        String suid = Global.getInstance().getLoginResult().getSuid();
        SDKManager.suidLogin(game.game, game.listener);
        game.run(() -> GlobalHost.byId(R.id.et_id) != null);
        GlobalAccountTest.type(R.id.et_id, suid);
        GlobalAccountTest.type(R.id.et_psd, "newpass123");
        screen("suid-login");
        print("suid login with the new password", () -> GlobalHost.byId(R.id.btn_confirm).performClick());

        // Binds to dave: Google, then an email through startBind(16).
        SDKManager.bindGoogle(game.game, r -> System.out.println("bindGoogle: state=" + r.getIntExtra("state", -99) + " msg=" + r.getStringExtra("msg")));
        game.run(() -> false);
        // Dave's Google user answers the newest sign-in Intent; waiting for every host to close
        // marks the bind flow as finished.
        game.host().onActivityResult(1004, Activity.RESULT_OK, GoogleSignIn.answer(game.started.get(game.started.size() - 1), "dave@example.com", "Dave"));
        game.run(() -> game.hosts.isEmpty());
        EmailSteps email = new EmailSteps(game);
        // startBind with the EMAIL_LOGIN channel value opens the email screen; verifying the
        // address and entering matching passwords then completes it.
        SDKManager.startBind(game.game, ThirdChannel.EMAIL_LOGIN.getValueInt(), r -> System.out.println("startBind(16): state=" + r.getIntExtra("state", -99) + " msg=" + r.getStringExtra("msg")));
        game.run(() -> EmailSteps.view(R.id.et_email) != null);
        email.verify("dave@example.com", false).passwords("davemail1", "davemail1").tap(R.id.btn_next);
        game.run(() -> game.hosts.isEmpty());

        // The bind state screen, and an email bound from it: the bind listener hears the new state.
        GlobalServer.addAccount("erin", "erinpass1");
        print("account login", () -> SDKManager.startLoginWithAccount(game.game, "erin", "erinpass1", game.listener));
        SDKManager.startBind(game.game, r -> System.out.println("bind state after binding from it: state=" + r.getIntExtra("state", -99) + " msg=" + r.getStringExtra("msg")));
        tap("Bind");
        email.type(R.id.et_email, "erin@example.com").tap(R.id.btn_next);
        // The verify code is the one EmailDesk recorded for erin's address; the bind listener then
        // prints the new state.
        email.type(R.id.et_verify_code, EmailDesk.mailCodes.get("erin@example.com").value).tap(R.id.btn_finish);
        game.run(() -> game.hosts.isEmpty());

        SDKManager.logout(game.game);
        email.openEmailLogin();
        screen("email-login");
        // The email login screen's register link opens registration, which is captured before bob
        // registers and logs in.
        email.tap(R.id.t_email_login_register);
        screen("email-register");
        print("email register and login", () -> email.register("bob@example.com", "bobpass1"));
        SDKManager.logout(game.game);
        // After the reset, the old password is tried before the new one, so both outcomes are
        // printed.
        email.openEmailLogin().resetPassword("bob@example.com", "newpass22");
        print("email login, old password", () -> email.login("bob@example.com", "bobpass1"));
        print("email login, new password", () -> email.login("bob@example.com", "newpass22"));
        SDKManager.logout(game.game);
        print("account login", () -> SDKManager.startLoginWithAccount(game.game, "alice", "secret123", game.listener));
        // startEmailBind for the logged-in alice opens the bind screen that email.bind completes.
        SDKManager.startEmailBind(game.game, game.listener);
        screen("email-bind");
        print("email bind", () -> email.bind("alice@example.com"));

        SDKManager.logout(game.game);
        email.openChooser();
        GlobalHost.find("Google").performClick();
        game.run(() -> !game.started.isEmpty());
        Intent pick = GoogleSignIn.answer(game.started.get(game.started.size() - 1), "bob@example.com", "Bob");
        print("google login", () -> game.host().onActivityResult(1004, Activity.RESULT_OK, pick));

        // The product is priced on the server and listed in the store, so the first pay runs with
        // nothing bought. buyNext and storeConfirms then set up a purchase the server accepts, and
        // the main looper is advanced one second before paying again.
        GlobalServer.goods.put("gem100", 0.99);
        PlayStore.addProduct("gem100", BillingClient.ProductType.INAPP);
        OrderInfo order = new OrderInfo();
        order.setGoodsId("gem100");
        print("google pay, not bought", () -> SDKManager.startPay(game.game, order, game.listener));
        PlayStore.buyNext();
        GlobalServer.storeConfirms = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        print("google pay, bought", () -> SDKManager.startPay(game.game, order, game.listener));

        Bundle role = new Bundle();
        role.putString(ParamKeys.ROLE_ID, "r7");
        // The Xsolla pay gets a Bundle with only ROLE_ID; finishing its page host produces the
        // printed result.
        SDKManager.startXsollaPay(game.game, role, false);
        game.run(() -> false);
        screen("xsolla");
        print("xsolla pay, page closed", () -> game.host().finish());

        print("account un-cancellation", () -> SDKManager.accountUnCancellation(game.game, game.listener));
        // The delete listener is set before accountCancellation opens its page. A
        // CustomWebActivity built from the last started Intent gets a JS logout call, and going
        // back from it gives the printed deletion result.
        SDKManager.setAccountDeleteListener(game.listener);
        SDKManager.accountCancellation(game.game);
        game.run(() -> false);
        CustomWebActivity page = Robolectric.buildActivity(CustomWebActivity.class,
                game.started.get(game.started.size() - 1)).setup().get();
        JsInvoker.invoke(page, "logout", "{}");
        print("account deletion", page::onBackPressed);

        // The storage permission is granted before the LINE share, whose outcome is read from the
        // latest toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SDKManager.lineShare(game.game, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), null);
        System.out.println("line share: " + ShadowToast.getTextOfLatestToast());
        SDKManager.uploadIssues(game.game);
        // The upload is awaited until the server holds one, and only its length is printed.
        game.run(() -> !GlobalServer.uploads.isEmpty());
        System.out.println("log upload: " + GlobalServer.uploads.get(0).length() + " chars");

        // Another launch, where the server's config asks for a bound email: a login without one binds first.
        game = new GlobalHost();
        // A new host with forceBindEmailFlag 1 makes a login without an email bind first. The next
        // startLogin shows that bind, and finishing it prints the auto login.
        GlobalServer.config.put("forceBindEmailFlag", 1);
        game.init();
        EmailSteps forced = new EmailSteps(game);
        GlobalServer.addAccount("gus", "guspass11");
        print("account login", () -> SDKManager.startLoginWithAccount(game.game, "gus", "guspass11", game.listener));
        SDKManager.startLogin(game.game, game.listener);
        screen("email-forced-bind");
        print("auto login after the forced bind", () -> forced.bind("gus@example.com"));
        // This launch has no Twitter keys in the Config, so the printed result is the Twitter
        // setup failure.
        print("Twitter login without TWITTER_KEY and TWITTER_SECRET in the Config", () -> SDKManager.twitterLogin(game.game, game.listener));

        // A launch where the server's config shows Facebook, Twitter, LINE, Huawei, OPPO and
        // GameWith, and the Config has the Twitter keys and the GameWith sign-in page.
        game = new GlobalHost();
        // The keys and the GameWith URL go into the config before init, as in GlobalChannelsTest's
        // init.
        GlobalHost.showChannels();
        game.config.putThirdExtra("TWITTER_KEY", "tw-key");
        game.config.putThirdExtra("TWITTER_SECRET", "tw-secret");
        game.config.putThirdExtra("GAMEWITH_LOGIN_URL", GameWithPage.start());
        game.init();
        SDKManager.initAGConnect(game.game);
        SDKManager.initVivoSdk(game.game, "vivo-1");
        System.out.println("initAGConnect: set up " + (AGConnectInstance.getInstance() != null) + ", initVivoSdk: app id " + VivoUnionSDK.getAppId());
        SDKManager.startLogin(game.game, game.listener);
        game.run(() -> GlobalHost.find("GameWith") != null);
        screen("chooser-channels");
        GlobalHost.tappable("Facebook").performClick();
        // Facebook is tapped on the chooser, and the host's answer is read as the step's result.
        print("Facebook login from the chooser", game.call(() -> game.answer(game.host())));
        channel("twitterLogin", ThirdChannel.TWITTER, () -> SDKManager.twitterLogin(game.game, game.listener));
        channel("lineLogin", ThirdChannel.LINE, () -> SDKManager.lineLogin(game.game, game.listener));
        channel("startLogin(Huawei)", ThirdChannel.HMS_LOGIN, () -> SDKManager.startLogin(game.game, ThirdChannel.HMS_LOGIN.getValueInt(), game.listener));
        // OPPO is tried before and after initOppoSdk, so both the failure and the success are
        // printed.
        channel("startLogin(OPPO) before initOppoSdk", ThirdChannel.OPPO_LOGIN, () -> SDKManager.startLogin(game.game, ThirdChannel.OPPO_LOGIN.getValueInt(), game.listener));
        SDKManager.initOppoSdk(game.game, "oppo-secret");
        channel("startLogin(OPPO)", ThirdChannel.OPPO_LOGIN, () -> SDKManager.startLogin(game.game, ThirdChannel.OPPO_LOGIN.getValueInt(), game.listener));
        SDKManager.logout(game.game);
        SDKManager.startLogin(game.game, ThirdChannel.GAMEWITH.getValueInt(), game.listener);
        game.run(() -> GlobalHost.web() != null);
        // The URL the GameWith web view loaded is printed before its sign-in is answered.
        System.out.println("GameWith sign-in page: " + shadowOf(GlobalHost.web()).getLastLoadedUrl());
        print("startLogin(GameWith), the page signs in", () -> game.signIn(ThirdChannel.GAMEWITH));
        FacebookActivity.account = null;
        // With a null Facebook account the sign-in comes back empty, printed as a cancel.
        channel("startLogin(Facebook), the player cancels", ThirdChannel.FB, () -> SDKManager.startLogin(game.game, ThirdChannel.FB.getValueInt(), game.listener));
        FacebookActivity.account = "player@example.com";
        SDKManager.logout(game.game);
        SDKManager.suidLogin(game.game, game.listener);
        game.run(() -> GlobalHost.byId(R.id.txt_suid_bind_line) != null);
        screen("id-channels");
        // The ID screen's LINE link is tapped, and the host's answer completes that login.
        GlobalHost.byId(R.id.txt_suid_bind_line).performClick();
        print("ID screen, then LINE", game.call(() -> game.answer(game.host())));
        SDKManager.logout(game.game);
        SDKManager.startLogin(game.game, game.listener);
        game.run(() -> GlobalHost.byId(R.id.btnLogin) != null);
        screen("history-line");
        print("continue as the LINE account", () -> GlobalHost.byId(R.id.btnLogin).performClick());

        // Binds to hank: his Facebook, Twitter, LINE and GameWith users.
        SDKManager.logout(game.game);
        GlobalServer.addAccount("hank", "hankpass1");
        print("account login", () -> SDKManager.startLoginWithAccount(game.game, "hank", "hankpass1", game.listener));
        // Each channel's sign-in now answers with a user for hank, so the binds below tie users
        // not yet bound to hank.
        FacebookActivity.account = "hank@example.com";
        OAuthActivity.account = "hank_tw";
        LineAuthActivity.account = "hank-line";
        GameWithPage.account = "hank-gw";
        bind("bindFacebook", ThirdChannel.FB, r -> SDKManager.bindFacebook(game.game, r));
        bind("bindTwitter", ThirdChannel.TWITTER, r -> SDKManager.bindTwitter(game.game, r));
        bind("bindLine", ThirdChannel.LINE, r -> SDKManager.bindLine(game.game, r));
        bind("startBind(GameWith)", ThirdChannel.GAMEWITH, r -> SDKManager.startBind(game.game, ThirdChannel.GAMEWITH.getValueInt(), r));
        // The Facebook login afterwards should land on hank's suid, since his Facebook user is now
        // bound.
        channel("Facebook login after the bind (hank's suid)", ThirdChannel.FB, () -> SDKManager.startLogin(game.game, ThirdChannel.FB.getValueInt(), game.listener));

        // Shares: Facebook, then Twitter, each without and with its app.
        FBShareListener fb = (state, msg) -> System.out.println("  Facebook share: state=" + state + " msg=" + msg);
        System.out.println("openFBShareLink without the Facebook app:");
        // Without the Facebook app the link share reports at once; with it installed, each share
        // is answered through the game activity.
        SDKManager.openFBShareLink(game.game, "https://example.com/event", "Join me", "#game", "Event", fb);
        game.install("com.facebook.katana");
        System.out.println("openFBShareLink, openFBSharePhoto, then openFBShareVideo cancelled:");
        SDKManager.openFBShareLink(game.game, "https://example.com/event", "Join me", "#game", "Event", fb);
        game.answer(game.game);
        SDKManager.openFBSharePhoto(game.game, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), fb);
        game.answer(game.game);
        FacebookActivity.account = null;
        SDKManager.openFBShareVideo(game.game, Uri.parse("content://media/external/video/7"), fb);
        game.answer(game.game);
        SDKManager.shareText2Tweets(game.game, "Come play");
        System.out.println("shareText2Tweets without the Twitter app: " + ShadowToast.getTextOfLatestToast());
        game.install("com.twitter.android");
        // A PNG written to the cache dir gives the path-based image shares a real file.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With the permission denied, twitterShare shows its prompt, whose message is printed. Its
        // positive button asks for the permission, and every permission asked is then granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SDKManager.twitterShare(game.game, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), null);
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("twitterShare without the storage permission: " + shadowOf(prompt).getMessage());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        game.run(() -> shadowOf(game.game).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(game.game).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The grant is passed to onRequestPermissionsResult, which sends the share that was
        // waiting on the prompt.
        share("twitterShare, the player allows " + Arrays.toString(asked.requestedPermissions), () -> game.game
                .onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED}));
        // With the permission now held, each later share is printed by what it opened.
        share("twitterShare", () -> SDKManager.twitterShare(game.game, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), null));
        share("openTWShare", () -> SDKManager.openTWShare(game.game, "My score", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        share("shareText2Tweets", () -> SDKManager.shareText2Tweets(game.game, "Come play"));
        share("shareImage2Tweets", () -> SDKManager.shareImage2Tweets(game.game, "My score", picture.getPath()));
        share("shareText2TwitterFriends", () -> SDKManager.shareText2TwitterFriends(game.game, "Join my team"));
        share("shareImage2TwitterFriends", () -> SDKManager.shareImage2TwitterFriends(game.game, picture.getPath()));
    }

    /** A channel login that the channel's sign-in answers. */
    private void channel(String step, ThirdChannel channel, Runnable call) {
        // Logging out first makes each channel login start signed out. The call and the sign-in
        // answer both run inside game.call, so the printed result is this login's.
        SDKManager.logout(game.game);
        print(step, game.call(() -> {
            call.run();
            game.signIn(channel);
        }));
    }

    /** A bind that the channel's sign-in answers. */
    private void bind(String step, ThirdChannel channel, Consumer<OnResultListener> call) {
        // A one-slot array lets the lambda keep the bind result; the wait ends once it is set.
        Intent[] bound = new Intent[1];
        call.accept(r -> bound[0] = r);
        game.signIn(channel);
        game.run(() -> bound[0] != null);
        print(step, bound[0]);
    }

    /** A share the game starts: what the Twitter app is asked to open. */
    private void share(String step, Runnable call) {
        call.run();
        // Reads the next Intent the game activity started and prints its action. It then prints
        // the component class when one is set, otherwise the package, plus the text and stream
        // extras.
        Intent sent = shadowOf(game.game).getNextStartedActivity();
        System.out.println(step + ": " + (sent == null ? "nothing opened" : sent.getAction() + " to "
                + (sent.getComponent() != null ? sent.getComponent().getClassName() : sent.getPackage())
                + " text=" + sent.getStringExtra(Intent.EXTRA_TEXT) + " image=" + sent.getParcelableExtra(Intent.EXTRA_STREAM)));
    }
}
