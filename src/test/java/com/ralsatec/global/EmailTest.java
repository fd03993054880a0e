/*
 * Runs the SDK's email screens under Robolectric through a GlobalHost and the EmailSteps helper:
 * registering, resetting a password, logging in, binding an email to an account, and cancelling a
 * bind. setUp builds a fresh host and helper for each test, and each test calls game.init before
 * starting a flow; server config such as the forced-bind flag is set before init. Flows end in an
 * Intent result carrying "state", "msg" and "suid", checked with assertState. GlobalServer and
 * EmailDesk are read for accounts, endpoint hits, image codes and mailed codes.
 */
package com.ralsatec.global;

import static com.ralsatec.global.EmailSteps.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.server.EmailDesk;
import com.ralsatec.server.GlobalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmailTest {
    private GlobalHost game;
    private EmailSteps steps;

    @Before
    public void setUp() throws Exception {
        game = new GlobalHost();
        steps = new EmailSteps(game);
    }

    private static void assertState(Intent r, int state) {
        assertNotNull("no result", r);
        // A missing state reads as -99, so it can never pass as 0 or -1; the result's msg becomes
        // the failure message.
        assertEquals(r.getStringExtra("msg"), state, r.getIntExtra("state", -99));
    }

    private static String emailOf(Intent r) {
        // The result's suid is looked up in the server's accounts to read the stored email.
        return GlobalServer.accounts.get(r.getStringExtra("suid")).email;
    }

    private static void assertToast(String text) {
        // Matches by containment, and the actual toast text is the failure message.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(text));
    }

    private String addEmailAccount(String email, String password) {
        String suid = GlobalServer.addAccount(email, password);
        // addAccount takes the email as its first argument, and the account's email field is set
        // as well.
        GlobalServer.accounts.get(suid).email = email;
        return suid;
    }

    @Test
    public void registerNeedsTheBoxAndTwoEqualPasswordsThenLogsIn() {
        game.init();
        steps.openEmailLogin().tap(R.id.t_email_login_register).verify("bob@example.com", false);
        // Without the agreement box ticked, next stays disabled.
        assertFalse(view(R.id.btn_next).isEnabled());
        ((CheckBox) view(R.id.cb_agree_protocol)).setChecked(true);
        // Two different passwords keep next disabled and show pwd_tip2.
        steps.tap(R.id.btn_next).passwords("bobpass11", "bobpass12");
        assertFalse(view(R.id.btn_next).isEnabled());
        assertTrue(view(R.id.pwd_tip2).isShown());
        steps.passwords("bobpass11", "bobpass11");
        Intent r = game.call(() -> view(R.id.btn_next).performClick());
        assertState(r, 0);
        assertEquals("bob@example.com", emailOf(r));
        // The login is recorded with the email login channel as its user type.
        assertEquals(ThirdChannel.EMAIL_LOGIN.getValueInt(), Global.getInstance().getLoginResult().getUserType());
    }

    @Test
    public void resetPasswordRefusesWrongCodesAndOnlyTheNewPasswordLogsIn() {
        game.init();
        addEmailAccount("carol@example.com", "oldpass11");
        steps.openEmailLogin().tap(R.id.t_email_login_forget_psd).type(R.id.et_email, "carol@example.com").tap(R.id.count_down);
        // Picks a code that cannot equal the shown one: "YYYY" if the image code is "ZZZZ",
        // otherwise "ZZZZ".
        steps.type(R.id.et_img_verCode, "ZZZZ".equals(EmailDesk.lastImageCode) ? "YYYY" : "ZZZZ").tap(R.id.btn_confirm);
        assertToast("Wrong image code");
        // A wrong image code sends no email.
        assertEquals(0, GlobalServer.hits("/email/send_verify_code"));
        steps.type(R.id.et_img_verCode, EmailDesk.lastImageCode).tap(R.id.btn_confirm);
        // After a correct image code, the send button stays disabled while its timer runs.
        assertFalse(view(R.id.count_down).isEnabled());
        String code = EmailDesk.mailCodes.get("carol@example.com").value;
        // The same trick guarantees a wrong six-digit code.
        steps.type(R.id.et_verify_code, code.equals("000000") ? "111111" : "000000").tap(R.id.btn_next);
        assertToast("Wrong or expired code");
        // A wrong code does not reach the password screen.
        assertNull(view(R.id.et_pwd1));
        steps.type(R.id.et_verify_code, code).tap(R.id.btn_next).passwords("newpass22", "newpass22").tap(R.id.btn_next);
        // After the reset, the old password gives no result and a toast.
        assertNull(steps.login("carol@example.com", "oldpass11"));
        assertToast("Wrong account or password");
        assertState(steps.login("carol@example.com", "newpass22"), 0);
    }

    @Test
    public void emailLoginRefusesAMalformedEmailBeforeSending() {
        game.init();
        String suid = addEmailAccount("dan@example.com", "danpass11");
        // "dan@example" has no dot after the "@" part, so confirm stays disabled and /login/email
        // is never hit.
        steps.openEmailLogin().type(R.id.et_email_login_address, "dan@example").type(R.id.et_email_login_psd, "danpass11");
        assertFalse(view(R.id.btn_account_confirm).isEnabled());
        assertEquals(0, GlobalServer.hits("/login/email"));
        Intent r = steps.login("dan@example.com", "danpass11");
        assertState(r, 0);
        assertEquals(suid, r.getStringExtra("suid"));
    }

    @Test
    public void bindAnEmailWithItsCodeAndResendTimer() {
        game.init();
        String suid = GlobalServer.addAccount("erin", "erinpass1");
        game.call(() -> SDKManager.startLoginWithAccount(game.game, "erin", "erinpass1", game.listener));
        SDKManager.startEmailBind(game.game, game.listener);
        game.run(() -> view(R.id.et_email) != null);
        // A time-to-live of 0 makes the mailed code expire at once, so finishing below fails with
        // "Wrong or expired code".
        EmailDesk.ttl = 0;
        steps.type(R.id.et_email, "erin@example.com").tap(R.id.btn_next);
        TextView resend = view(R.id.count_down);
        assertFalse(resend.isEnabled());
        // The resend label counts down in the form "Send again (59s)".
        assertTrue(resend.getText().toString(), resend.getText().toString().matches("Send again \\(\\d+s\\)"));
        steps.type(R.id.et_verify_code, EmailDesk.mailCodes.get("erin@example.com").value).tap(R.id.btn_finish);
        assertToast("Wrong or expired code");
        // Restored so the next mailed code is still valid when used.
        EmailDesk.ttl = 60_000;
        steps.tap(R.id.img_back);
        assertState(steps.bind("erin@example.com"), 0);
        assertEquals("erin@example.com", GlobalServer.accounts.get(suid).email);
    }

    @Test
    public void closingANonForcedBindReportsCancel() {
        game.init();
        GlobalServer.addAccount("fay", "faypass11");
        game.call(() -> SDKManager.startLoginWithAccount(game.game, "fay", "faypass11", game.listener));
        SDKManager.startEmailBind(game.game, game.listener);
        game.run(() -> view(R.id.img_close) != null);
        // Closing the bind screen reports state -1.
        assertState(game.call(() -> view(R.id.img_close).performClick()), -1);
        // Closing its code screen is a cancel too.
        SDKManager.startEmailBind(game.game, game.listener);
        game.run(() -> view(R.id.et_email) != null);
        steps.type(R.id.et_email, "fay@example.com").tap(R.id.btn_next);
        assertState(game.call(() -> view(R.id.img_close).performClick()), -1);
    }

    @Test
    public void backOnTheBindCodeScreenReportsCancel() {
        game.init();
        GlobalServer.addAccount("ida", "idapass11");
        game.call(() -> SDKManager.startLoginWithAccount(game.game, "ida", "idapass11", game.listener));
        SDKManager.startBind(game.game, ThirdChannel.EMAIL_LOGIN.getValueInt(), game.listener);
        game.run(() -> view(R.id.count_down) != null);
        // Back on the bind dialog also reports state -1.
        assertState(game.call(() -> ShadowDialog.getLatestDialog().onBackPressed()), -1);
    }

    @Test
    public void aPasswordTypedWithSpacesIsKeptAsTheLoginReadsIt() {
        game.init();
        steps.openEmailLogin().tap(R.id.t_email_login_register);
        Intent r = steps.register("hal@example.com", " halpass11 ");
        assertState(r, 0);
        // The spaces around " halpass11 " are dropped, so the server stores "halpass11".
        assertEquals("halpass11", GlobalServer.accounts.get(r.getStringExtra("suid")).password);
    }

    @Test
    public void forcedBindAfterLoginHasNoCloseAndTheLoginEndsAfterBinding() {
        // Set before init, so the host starts with the forced-bind flag on.
        GlobalServer.config.put("forceBindEmailFlag", 1);
        game.init();
        String suid = GlobalServer.addAccount("gus", "guspass11");
        game.call(() -> SDKManager.startLoginWithAccount(game.game, "gus", "guspass11", game.listener));
        // The result count is taken here, so the check below can show that the login delivers no
        // result before the bind.
        int before = game.results.size();
        SDKManager.startLogin(game.game, game.listener);
        assertTrue(game.run(() -> view(R.id.et_email) != null));
        assertNull(view(R.id.img_close));
        assertEquals(before, game.results.size());
        // Binding ends the flow with state 0 and saves the email on the account.
        assertState(steps.bind("gus@example.com"), 0);
        assertEquals("gus@example.com", GlobalServer.accounts.get(suid).email);
    }
}
