package com.ralsatec.global;

import android.content.Intent;

import com.misaza.sm.Launch;
import com.ralsatec.global.global.Global;
import com.ralsatec.server.GlobalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * A game's part, run with {@code mvn -q test -Dtest=GlobalExample}: init against the stand-in
 * server, the login chooser and a tourist login, the auto login, account login, quick login, a pay
 * before login, the saved accounts, the bind state, a password for the suid and suid login; the
 * email register, reset, login and bind. Prints each result and screen, saves the PNGs under target/.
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
    }
}
