/*
 * These Robolectric tests drive the SDK's account flows the way a game would. They cover tourist
 * login and binding, account and suid logins, the saved-account history, Google sign-in and
 * binding, account deletion and restoration, passwords and the email bind state. Each test gets a
 * fresh GlobalHost from setUp and seeds accounts or endpoint overrides on GlobalServer. It then
 * calls SDKManager, clicks views found by id or text, and checks the result Intents, the server's
 * accounts and the saved history. The helpers act on whatever screen is showing, so tests first
 * wait with game.run for the view they need.
 */
package com.ralsatec.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.config.ParamKeys;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.server.EmailDesk;
import com.ralsatec.server.GlobalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GlobalAccountTest {
    /**
     * Rebuilt for every test; its game activity and listener are what the SDKManager calls here
     * are given.
     */
    private GlobalHost game;

    @Before
    public void setUp() throws Exception {
        // The host is built and initialised before any test body runs, so no test sees another's
        // host.
        game = new GlobalHost();
        game.init();
    }

    /**
     * Static so GlobalExample can reuse it; it casts whatever the id resolves to, so an id that
     * isn't showing or isn't an EditText makes it throw.
     */
    static void type(int id, String text) {
        ((EditText) GlobalHost.byId(id)).setText(text);
    }

    /**
     * A missing view fails with its id in the message; otherwise the click runs through game.call,
     * and the Intent it returns is read by tests as the flow's result.
     */
    private Intent click(int id) {
        View v = GlobalHost.byId(id);
        assertNotNull("no view " + id, v);
        return game.call(v::performClick);
    }

    /** Clicks the view showing the text, or the button it labels. */
    private Intent clickText(String text) {
        // tappable is only reached after game.run has reported the text present, so a screen that
        // never shows it fails as "no" plus the text instead of throwing.
        assertTrue("no " + text, game.run(() -> GlobalHost.find(text) != null));
        return game.call(GlobalHost.tappable(text)::performClick);
    }

    /**
     * -99 is only the default for a missing state extra, so a result without a state never matches
     * a real one; a null suid skips the suid check.
     */
    private static void assertState(Intent r, int state, String suid) {
        assertNotNull("no result", r);
        assertEquals(state, r.getIntExtra("state", -99));
        if (suid != null) assertEquals(suid, r.getStringExtra("suid"));
    }

    /**
     * A null history becomes an empty list, so callers can take its size or loop over it without a
     * null check.
     */
    private static List<SdkUser> history() {
        List<SdkUser> users = CommonUtils.getHistoryUserList(RuntimeEnvironment.getApplication());
        return users == null ? new ArrayList<>() : users;
    }

    /** A device that played as a tourist, then a new account logging in from the chooser "add account" opens. */
    private String newAccountAfterTourist() {
        // The quick login's suid is kept so the caller can later check whether the tourist account
        // survived the bind.
        String tourist = game.touristCall(() -> SDKManager.quickLogin(game.game, game.listener)).getStringExtra("suid");
        SDKManager.logout(game.game);
        GlobalServer.addAccount("alice", "secret123");
        SDKManager.startLogin(game.game, game.listener);
        // startLogin opens the saved-accounts screen, whose "add account" row leads to the chooser
        // and its "Account" option.
        assertTrue(game.run(() -> GlobalHost.byId(R.id.layout_add_new_account) != null));
        click(R.id.layout_add_new_account);
        clickText("Account");
        assertTrue(game.run(() -> GlobalHost.byId(R.id.et_id) != null));
        type(R.id.et_id, "alice");
        type(R.id.et_psd, "secret123");
        // The confirm button is clicked directly rather than through click, so no result is
        // awaited: the flow is expected to stop on the "Save account" prompt instead.
        GlobalHost.byId(R.id.btn_confirm).performClick();
        assertTrue(game.run(() -> GlobalHost.find("Save account") != null));
        return tourist;
    }

    @Test
    public void newAccountBindsTheTouristAndTheTipClosesItself() {
        String tourist = newAccountAfterTourist();
        // Bind on the save prompt must succeed, remove the tourist's suid from the server, and
        // return a token that belongs to alice. After it, neither ConfigUtil's stored suid nor the
        // history may keep the tourist.
        Intent r = clickText("Bind");
        assertState(r, 0, null);
        assertFalse(GlobalServer.accounts.containsKey(tourist));
        assertEquals("alice", GlobalServer.byToken(r.getStringExtra("accessToken")).name);
        assertNull(ConfigUtil.getSuid(game.game, "1001"));
        for (SdkUser u : history()) assertFalse(tourist.equals(u.account));
        // "Continue as" the bound account logs in with what was saved.
        SDKManager.logout(game.game);
        // The history screen's login button must now log in with the same suid the bind result
        // carried.
        SDKManager.startLogin(game.game, game.listener);
        assertTrue(game.run(() -> GlobalHost.byId(R.id.btnLogin) != null));
        assertState(click(R.id.btnLogin), 0, r.getStringExtra("suid"));
    }

    @Test
    public void refusedBindShowsTheFailureAndNewGameGoesOn() {
        // The bind endpoint is overridden to fail, so Bind only shows the server's message as a
        // toast. "New game" on the same prompt still finishes with state 0, and the tourist stays
        // on the server.
        GlobalServer.handle("/account/tourist_bind", p -> GlobalServer.fail(1003, "Bind refused"));
        String tourist = newAccountAfterTourist();
        clickText("Bind");
        assertEquals("Bind refused", ShadowToast.getTextOfLatestToast());
        assertState(clickText("New game"), 0, null);
        assertTrue(GlobalServer.accounts.containsKey(tourist));
    }

    @Test
    public void promptsAfterLogin() {
        // A tourist is asked to bind once more until "don't show again".
        SDKManager.quickLogin(game.game, game.listener);
        // The quick login stops on the bind prompt. "Don't show again" both finishes the login and
        // stores "1" under KEY_EMAIL_BIND_FLAG, and a welcome toast follows.
        assertState(clickText("Don't show again"), 0, null);
        assertEquals("1", ConfigUtil.readConfigFromSharedPreferences(game.game, ParamKeys.KEY_EMAIL_BIND_FLAG));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Welcome"));

        // An account being deleted goes on with the next step.
        String suid = GlobalServer.addAccount("bob", "secret123");
        // The flag is set on bob's server record before he logs in.
        GlobalServer.accounts.get(suid).cancelling = true;
        SDKManager.logout(game.game);
        SDKManager.startLogin(game.game, game.listener);
        assertTrue(game.run(() -> GlobalHost.byId(R.id.layout_add_new_account) != null));
        click(R.id.layout_add_new_account);
        clickText("Account");
        type(R.id.et_id, "bob");
        type(R.id.et_psd, "secret123");
        GlobalHost.byId(R.id.btn_confirm).performClick();
        // bob is new on a device with a tourist: saving the account comes next.
        clickText("Continue");
        // The final result carries bob's suid, so the deletion state did not replace or stop the
        // login.
        assertState(clickText("New game"), 0, suid);

        // Too many tourists: the server's message, then the chooser.
        GlobalServer.handle("/login/tourist", p -> GlobalServer.fail(1, "No more guests here"));
        SDKManager.logout(game.game);
        SDKManager.quickLogin(game.game, game.listener);
        // With the tourist endpoint failing, the quick login shows the server's message in a
        // dialog; after OK, the chooser's Guest option must be showing.
        assertTrue(game.run(() -> GlobalHost.find("No more guests here") != null));
        clickText("OK");
        assertTrue(game.run(() -> GlobalHost.find("Guest") != null));
    }

    @Test
    public void historyContinuesSwitchesAndDeletes() {
        // Two logins, by name and then by suid, leave two saved accounts; bob, logged in last, is
        // the one the history screen names.
        String alice = GlobalServer.addAccount("alice", "secret123");
        String bob = GlobalServer.addAccount("bob", "secret456");
        game.call(() -> SDKManager.startLoginWithAccount(game.game, "alice", "secret123", game.listener));
        game.call(() -> SDKManager.startLoginWithSuid(game.game, bob, "secret456", game.listener));
        SDKManager.logout(game.game);
        SDKManager.startLogin(game.game, game.listener);
        assertTrue(game.run(() -> GlobalHost.find(bob) != null));
        // The box holds its last row; help lists only the contacts the config has.
        View add = GlobalHost.byId(R.id.layout_add_new_account);
        // The "add account" row's bottom edge must fit inside its parent's height, so the last row
        // isn't cut off.
        assertTrue(add.getBottom() <= ((View) add.getParent()).getHeight());
        GlobalHost.byId(R.id.img_help).performClick();
        assertTrue(game.run(() -> GlobalHost.find("Email: help@example.com") != null));
        GlobalHost.byId(R.id.img_close).performClick();

        // Another account from the list, as wide as the account row, logs in with what was stored.
        GlobalHost.byId(R.id.layout_more_account).performClick();
        game.run(() -> GlobalHost.byId(R.id.listView) != null);
        ListView list = GlobalHost.byId(R.id.listView);
        assertEquals(GlobalHost.byId(R.id.btnLogin).getWidth(), list.getWidth());
        // Position 1 is the second saved account, alice, since bob was saved last; picking it
        // swaps the name shown above the login button.
        list.performItemClick(null, 1, 1);
        assertEquals(alice, ((TextView) GlobalHost.byId(R.id.txtName)).getText().toString());
        assertState(click(R.id.btnLogin), 0, alice);

        // switchAccount shows the saved accounts; with an index it logs in with that one.
        SDKManager.switchAccount(game.game, game.listener);
        assertTrue(game.run(() -> GlobalHost.find(alice) != null));
        GlobalHost.byId(R.id.layout_more_account).performClick();
        game.run(() -> GlobalHost.byId(R.id.listView) != null);
        // After alice's login she heads the list, so row 1 of the fresh list is bob.
        list = GlobalHost.byId(R.id.listView);
        // Delete asks first.
        ((ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(1).performClick();
        game.run(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(2, history().size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A condition that never holds is passed where no view is awaited, so the dialog's effect
        // can take place before the history is read.
        game.run(() -> false);
        // Deleting row 1 removes bob and leaves alice as the only saved account.
        assertEquals(1, history().size());
        assertEquals(alice, history().get(0).account);
        // Add account opens the chooser.
        GlobalHost.byId(R.id.layout_add_new_account).performClick();
        assertTrue(game.run(() -> GlobalHost.find("Guest") != null));
        // Every host activity is finished and awaited, so the indexed switchAccount runs with no
        // SDK screen open and index 0 logs in as alice.
        game.hosts.forEach(h -> h.get().finish());
        game.run(() -> game.hosts.isEmpty());
        assertState(game.call(() -> SDKManager.switchAccount(game.game, 0, game.listener)), 0, alice);
    }

    @Test
    public void readingTheHistoryLogsNoAccount() {
        String alice = GlobalServer.addAccount("alice", "secret123");
        game.call(() -> SDKManager.startLoginWithAccount(game.game, "alice", "secret123", game.listener));
        // The log is cleared after the login, so only what reading the history writes is checked;
        // no message may contain alice's suid.
        ShadowLog.clear();
        assertEquals(alice, history().get(0).account);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains(alice));
    }

    @Test
    public void googleWithoutItsClientIdFailsTheLogin() {
        // With the Google web client id removed from the package meta-data, the Google login fails
        // at once with state -2 and that message.
        shadowOf(game.game.getPackageManager()).getInternalMutablePackageInfo(game.game.getPackageName())
                .applicationInfo.metaData.remove("com.google.hr.services.web.client.id");
        Intent r = game.call(() -> SDKManager.startLogin(game.game, ThirdChannel.GOOGLE.getValueInt(), game.listener));
        GlobalHost.assertResult(r, -2, "google web client id is not set");
    }

    @Test
    public void idThenGoogleLogsIn() throws Exception {
        SDKManager.startLogin(game.game, game.listener);
        clickText("ID");
        assertTrue(game.run(() -> GlobalHost.byId(R.id.txt_suid_bind_google) != null));
        GlobalHost.byId(R.id.txt_suid_bind_google).performClick();
        game.run(() -> !game.started.isEmpty());
        Intent pick = GoogleSignIn.answer(game.started.get(0), "bob@example.com", "Bob");
        // The picked Google account goes back through the host's onActivityResult; the result must
        // carry the suid the SDK now keeps as its login result.
        Intent r = game.call(() -> game.host().onActivityResult(1004, Activity.RESULT_OK, pick));
        assertState(r, 0, Global.getInstance().getLoginResult().getSuid());
    }

    @Test
    public void boundGoogleLogsInToTheAccount() throws Exception {
        String alice = GlobalServer.addAccount("alice", "secret123");
        game.call(() -> SDKManager.startLoginWithAccount(game.game, "alice", "secret123", game.listener));
        List<Intent> bind = new ArrayList<>();
        // While alice is logged in, bindGoogle starts a sign-in; answering it ties that Google
        // user to her, and the bind listener must get state 0.
        SDKManager.bindGoogle(game.game, bind::add);
        game.run(() -> !game.started.isEmpty());
        game.host().onActivityResult(1004, Activity.RESULT_OK, GoogleSignIn.answer(game.started.get(0), "al@example.com", "Al"));
        assertTrue(game.run(() -> !bind.isEmpty()));
        assertEquals(0, bind.get(0).getIntExtra("state", -99));

        SDKManager.logout(game.game);
        SDKManager.startLogin(game.game, ThirdChannel.GOOGLE.getValueInt(), game.listener);
        game.run(() -> game.started.size() > 1);
        // Index 1 is the second sign-in Intent, the one this login opened; the same Google user
        // must now log in as alice.
        Intent pick = GoogleSignIn.answer(game.started.get(1), "al@example.com", "Al");
        assertState(game.call(() -> game.host().onActivityResult(1004, Activity.RESULT_OK, pick)), 0, alice);
    }

    @Test
    public void restoredAccountLogsInWithoutTheDeletionTip() {
        String alice = GlobalServer.addAccount("alice", "secret123");
        GlobalServer.accounts.get(alice).cancelling = true;
        game.call(() -> SDKManager.startLoginWithAccount(game.game, "alice", "secret123", game.listener));
        // alice logs in while her account is marked for deletion; accountUnCancellation returns
        // state 0. After that, the history's login button returns her result with no screen in
        // between.
        assertState(game.call(() -> SDKManager.accountUnCancellation(game.game, game.listener)), 0, null);
        SDKManager.logout(game.game);
        SDKManager.startLogin(game.game, game.listener);
        assertTrue(game.run(() -> GlobalHost.byId(R.id.btnLogin) != null));
        assertState(click(R.id.btnLogin), 0, alice);
    }

    @Test
    public void suidScreenLogsInAndRefuses() {
        String suid = GlobalServer.addAccount("alice", "secret123");
        SDKManager.suidLogin(game.game, game.listener);
        assertTrue(game.run(() -> GlobalHost.byId(R.id.et_id) != null));
        type(R.id.et_id, suid);
        // Confirm with no password only toasts, and the suid login endpoint's hit count stays at
        // 0.
        GlobalHost.byId(R.id.btn_confirm).performClick();
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
        assertEquals(0, GlobalServer.hits("/login/suid"));
        type(R.id.et_psd, "wrong");
        // A wrong password makes the server refuse the login with state -2.
        assertState(click(R.id.btn_confirm), -2, null);

        // switchAccountWithUI opens the same suid screen, where the right password logs in as that
        // suid.
        SDKManager.switchAccountWithUI(game.game, game.listener);
        assertTrue(game.run(() -> GlobalHost.byId(R.id.et_id) != null));
        type(R.id.et_id, suid);
        type(R.id.et_psd, "secret123");
        assertState(click(R.id.btn_confirm), 0, suid);
    }

    @Test
    public void setPasswordScreenAndBindState() {
        String suid = GlobalServer.addAccount("alice", "secret123");
        List<Integer> status = new ArrayList<>();
        game.call(() -> SDKManager.suidLogin(game.game, game.listener));
        type(R.id.et_id, suid);
        type(R.id.et_psd, "secret123");
        click(R.id.btn_confirm);

        SDKManager.setSuidPassword(game.game, (state, msg) -> status.add(state));
        assertTrue(game.run(() -> GlobalHost.byId(R.id.btn_modify_psd) != null));
        // The set-password screen shows the logged-in suid in its tv_suid field.
        assertEquals(suid, ((EditText) GlobalHost.byId(R.id.tv_suid)).getText().toString());
        // Neither pair reaches the server: the last toast is the mismatch one, and the
        // set-password endpoint is never hit.
        for (String[] pair : new String[][]{{"short1", "short1"}, {"newpass123", "newpass124"}}) {
            type(R.id.et_psd_first, pair[0]);
            type(R.id.et_psd_second, pair[1]);
            GlobalHost.byId(R.id.btn_modify_psd).performClick();
        }
        assertEquals("The passwords are not the same", ShadowToast.getTextOfLatestToast());
        assertEquals(0, GlobalServer.hits("/account/set_password"));
        type(R.id.et_psd_second, "newpass123");
        GlobalHost.byId(R.id.btn_modify_psd).performClick();
        // Only once both fields match does the listener get 0 and the server hold the new
        // password.
        assertTrue(game.run(() -> !status.isEmpty()));
        assertEquals(0, (int) status.get(0));
        assertEquals("newpass123", GlobalServer.accounts.get(suid).password);

        // startBind: the email bind state; after binding from it the listener hears the new state.
        List<Intent> bind = new ArrayList<>();
        // startBind first shows the unbound state. Binding an email from it needs the code
        // EmailDesk recorded for that address, after which the bind listener gets msg "1".
        SDKManager.startBind(game.game, bind::add);
        assertTrue(game.run(() -> GlobalHost.find("This account is not bound yet.") != null));
        clickText("Bind");
        EmailSteps email = new EmailSteps(game).type(R.id.et_email, "alice@example.com").tap(R.id.btn_next);
        email.type(R.id.et_verify_code, EmailDesk.mailCodes.get("alice@example.com").value).tap(R.id.btn_finish);
        assertTrue(game.run(() -> !bind.isEmpty()));
        assertEquals("1", bind.get(0).getStringExtra("msg"));
    }
}
