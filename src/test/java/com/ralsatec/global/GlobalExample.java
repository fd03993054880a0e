package com.ralsatec.global;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStore;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import com.misaza.sm.Launch;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.config.ParamKeys;
import com.ralsatec.global.webbridge.JsInvoker;
import com.ralsatec.server.GlobalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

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
    private GlobalHost game;

    private void print(String step, Runnable call) {
        Intent r = game.call(call);
        if (r == null) {
            System.out.println(step + ": no result, toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            return;
        }
        System.out.println(step + ": state=" + r.getIntExtra("state", -99) + " msg=" + r.getStringExtra("msg")
                + " suid=" + r.getStringExtra("suid") + " token=" + r.getStringExtra("accessToken"));
    }

    private void screen(String name) throws Exception {
        Launch.show(game.host());
        new File("target/HgActivity.png").renameTo(new File("target/GlobalExample-" + name + ".png"));
    }

    @Test
    public void run() throws Exception {
        game = new GlobalHost();
        GlobalServer.config.put("logoutUrl", "https://example.com/delete");
        game.init();

        SDKManager.startLogin(game.game, game.listener);
        game.run(() -> GlobalHost.find("Guest") != null);
        screen("chooser");
        print("tourist login", () -> GlobalHost.find("Guest").performClick());

        print("auto login", () -> SDKManager.startLogin(game.game, game.listener));

        SDKManager.logout(game.game);
        print("pay after logout", () -> SDKManager.startPay(game.game, new OrderInfo(), game.listener));

        GlobalServer.addAccount("alice", "secret123");
        print("account login, wrong password",
                () -> SDKManager.startLoginWithAccount(game.game, "alice", "wrong", game.listener));
        print("account login", () -> SDKManager.startLoginWithAccount(game.game, "alice", "secret123", game.listener));

        SDKManager.logout(game.game);
        print("quick login", () -> SDKManager.quickLogin(game.game, game.listener));

        // After-login screens: the saved accounts, the bind state, a password for the suid, suid login.
        SDKManager.logout(game.game);
        SDKManager.startLogin(game.game, game.listener);
        screen("history");
        print("continue as the last account", () -> GlobalHost.byId(R.id.btnLogin).performClick());
        SDKManager.startBind(game.game, game.listener);
        game.run(() -> GlobalHost.find("This account is not bound yet.") != null);
        screen("bind-state");
        print("bind state", () -> GlobalHost.byId(R.id.img_close).performClick());
        SDKManager.setSuidPassword(game.game, (state, msg) -> System.out.println("set password: state=" + state + " msg=" + msg));
        game.run(() -> GlobalHost.byId(R.id.btn_modify_psd) != null);
        GlobalAccountTest.type(R.id.et_psd_first, "newpass123");
        GlobalAccountTest.type(R.id.et_psd_second, "newpass123");
        screen("set-password");
        GlobalHost.byId(R.id.btn_modify_psd).performClick();
        game.run(() -> false);
        String suid = Global.getInstance().getLoginResult().getSuid();
        SDKManager.switchAccountWithUI(game.game, game.listener);
        game.run(() -> GlobalHost.byId(R.id.et_id) != null);
        GlobalAccountTest.type(R.id.et_id, suid);
        GlobalAccountTest.type(R.id.et_psd, "newpass123");
        screen("suid-login");
        print("suid login with the new password", () -> GlobalHost.byId(R.id.btn_confirm).performClick());

        EmailSteps email = new EmailSteps(game);
        SDKManager.logout(game.game);
        email.openEmailLogin();
        screen("email-login");
        email.tap(R.id.t_email_login_register);
        screen("email-register");
        print("email register and login", () -> email.register("bob@example.com", "bobpass1"));
        SDKManager.logout(game.game);
        email.openEmailLogin().resetPassword("bob@example.com", "newpass22");
        print("email login, old password", () -> email.login("bob@example.com", "bobpass1"));
        print("email login, new password", () -> email.login("bob@example.com", "newpass22"));
        SDKManager.logout(game.game);
        print("account login", () -> SDKManager.startLoginWithAccount(game.game, "alice", "secret123", game.listener));
        SDKManager.startEmailBind(game.game, game.listener);
        screen("email-bind");
        print("email bind", () -> email.bind("alice@example.com"));

        // The server's config can ask for a bound email: the next login without one binds first.
        com.ralsatec.global.global.Global.getInstance().setForceBindEmail(true);
        GlobalServer.addAccount("gus", "guspass11");
        print("account login", () -> SDKManager.startLoginWithAccount(game.game, "gus", "guspass11", game.listener));
        SDKManager.startLogin(game.game, game.listener);
        screen("email-forced-bind");
        print("auto login after the forced bind", () -> email.bind("gus@example.com"));

        SDKManager.logout(game.game);
        email.openChooser();
        GlobalHost.find("Google").performClick();
        game.run(() -> !game.started.isEmpty());
        Intent pick = GoogleSignIn.answer(game.started.get(game.started.size() - 1), "bob@example.com", "Bob");
        game.host().onActivityResult(1004, Activity.RESULT_OK, pick);
        game.run(() -> false);
        screen("google-login");
        print("google login, next screen closed", () -> game.host().finish());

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
        SDKManager.startXsollaPay(game.game, role, false);
        game.run(() -> false);
        screen("xsolla");
        print("xsolla pay, page closed", () -> game.host().finish());

        print("account un-cancellation", () -> SDKManager.accountUnCancellation(game.game, game.listener));
        SDKManager.setAccountDeleteListener(game.listener);
        SDKManager.accountCancellation(game.game);
        game.run(() -> false);
        CustomWebActivity page = Robolectric.buildActivity(CustomWebActivity.class,
                game.started.get(game.started.size() - 1)).setup().get();
        JsInvoker.invoke(page, "logout", "{}");
        print("account deletion", page::onBackPressed);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SDKManager.lineShare(game.game, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), null);
        System.out.println("line share: " + ShadowToast.getTextOfLatestToast());
        SDKManager.uploadIssues(game.game);
        game.run(() -> !GlobalServer.uploads.isEmpty());
        System.out.println("log upload: " + GlobalServer.uploads.get(0).length() + " chars");
    }
}
