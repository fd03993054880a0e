/*
 * Tests LoginActivity with the helpers of SdkTestBase: openLogin shows the login screen, tick
 * ticks the agreement, signInWith and signIn go through a provider's sign-in screen, and calls
 * records what the game receives as "code:payload". The cases cover tourist, Facebook and Google
 * logins, a refused and a suspended login, the tourist offer after a cancelled sign-in, Back, and
 * the help and agreement links. Where a test changes the server config, it clears GlobalData's
 * config and starts a new SDK screen so the config is read again.
 */
package com.pelnemex.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.misaza.time.wallet.basiclib.http.RequestBuilder;
import com.misaza.time.wallet.basiclib.preference.BasiclibPreference;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.heartbeat.HeartbeatManager;
import com.pelnemex.server.WalletServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends SdkTestBase {

    @Test
    public void firstStartOpensLoginAndTouristLogsIn() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tourist_login).performClick();
        // Without the agreement ticked, tourist login only shows the tick reminder and nobody is
        // logged in.
        assertEquals(login.getString(R.string.login_agreementTick), ShadowToast.getTextOfLatestToast());
        assertFalse(GlobalData.isLoggedIn());

        tick(login);
        login.findViewById(R.id.tourist_login).performClick();
        waitFor(login::isFinishing);
        // The game's first call is code 0 with the login result JSON, and that JSON carries the
        // user id.
        assertEquals("0:" + GlobalData.getLoginResult(), calls.get(0));
        assertTrue(calls.get(0).contains("\"userId\":\"" + GlobalData.getUserId() + "\""));
        // Login type 3, the tourist login, is saved in BasiclibPreference; the heartbeat runs and
        // the float button is shown.
        assertEquals(3, BasiclibPreference.getInstance().getLoginData().getLoginType());
        assertTrue(HeartbeatManager.getInstance().isRunning());
        assertTrue(floatShown());
        // the session key went first: the sealed activity request was answered
        waitFor(() -> GlobalData.getActivityUrl() != null);
    }

    @Test
    public void facebookLoginThenFloatClickShowsThePanel() {
        // Facebook is login type 1; the next test shows Google is type 2.
        signInWith(R.id.btn_facebook, FacebookActivity.class);
        assertEquals(1, GlobalData.getLoginType());
        assertTrue(calls.get(0).startsWith("0:"));

        // A down followed by an up on the float button counts as a click and shows the account
        // panel with the user id.
        sdk.findViewById(R.id.float_button).dispatchTouchEvent(obtain(MotionEvent.ACTION_DOWN));
        sdk.findViewById(R.id.float_button).dispatchTouchEvent(obtain(MotionEvent.ACTION_UP));
        assertTrue(sdk.findViewById(R.id.panel_account).isShown());
        assertTrue(((TextView) sdk.findViewById(R.id.panel_account)).getText().toString().contains(GlobalData.getUserId()));
    }

    static MotionEvent obtain(int action) {
        // An event at time 0 at point (5, 5) with no meta state.
        return MotionEvent.obtain(0, 0, action, 5, 5, 0);
    }

    @Test
    public void googleLogin() {
        signInWith(R.id.btn_google, SignInHubActivity.class);
        assertEquals(2, GlobalData.getLoginType());
    }

    @Test
    public void refusedLoginShowsTheMessageAndStays() {
        LoginActivity login = openLogin();
        tick(login);
        // Login requests now go to a loopback port with no server, so the no-network toast
        // appears, the screen stays open and the game hears nothing.
        System.setProperty(RequestBuilder.SERVER_PROPERTY, "http://127.0.0.1:1");
        login.findViewById(R.id.tourist_login).performClick();
        waitFor(() -> login.getString(R.string.no_network).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void suspendedAccountGetsTheSuspendDialog() {
        touristLogin();
        // The server suspends this user and the local session is cleared, so the next tourist
        // login ends in the suspend dialog instead of a login.
        WalletServer.suspend(GlobalData.getUserId());
        GlobalData.getInstance().clearSession();
        LoginActivity login = openLogin();
        tick(login);
        login.findViewById(R.id.tourist_login).performClick();
        // dialogText gathers the text of every TextView in the dialog, so the suspend title is
        // found wherever it sits.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogText(ShadowDialog.getLatestDialog()).contains(login.getString(R.string.suspend_title)));
        assertFalse(login.isFinishing());
    }

    @Test
    public void cancelledSignInOffersTouristWhenTheConfigSaysSo() {
        WalletServer.configure(true, 1, false);
        GlobalData.setConfig(null, 0, null);
        sdk = startSdk();
        // A null account makes the sign-in come back without one, which brings up the tip dialog.
        // Its retry button then logs in as a tourist, type 3.
        SignInHubActivity.account = null;
        LoginActivity login = openLogin();
        tick(login);
        login.findViewById(R.id.btn_google).performClick();
        signIn(login, SignInHubActivity.class);
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.tip_retry).performClick();
        waitFor(login::isFinishing);
        assertEquals(3, GlobalData.getLoginType());
    }

    @Test
    public void backReportsCode4() {
        openLogin().onBackPressed();
        // Back on the login screen sends code 4 with a null payload to the game.
        assertEquals("4:null", calls.get(0));
    }

    @Test
    public void helpAndAgreementOpenTheirPages() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.help_center).performClick();
        Intent help = shadowOf(login).getNextStartedActivity();
        assertEquals(GlobalData.getHelpCenterUrl(), help.getStringExtra("url"));
        // The help page is built from the same intent and titles itself with the help_center
        // string.
        ServiceTermActivity page = Robolectric.buildActivity(ServiceTermActivity.class, help).setup().get();
        assertEquals(login.getString(R.string.help_center), ((TextView) page.findViewById(R.id.title_bar)).getText());

        TextView protocol = login.findViewById(R.id.protocol_text);
        // The protocol text holds exactly two clickable links, and the second opens the privacy
        // policy URL.
        ClickableSpan[] links = ((Spanned) protocol.getText()).getSpans(0, protocol.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(protocol);
        assertEquals(GlobalData.getPrivacyPolicyUrl(), shadowOf(login).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void helpIsHiddenWithoutAUrl() {
        WalletServer.configure(false, 0, false);
        GlobalData.setConfig(null, 0, null);
        sdk = startSdk();
        // Under this config the help centre URL is empty, and the help link is hidden.
        assertEquals("", GlobalData.getHelpCenterUrl());
        assertEquals(View.GONE, openLogin().findViewById(R.id.help_center).getVisibility());
    }

    static String dialogText(Dialog d) {
        StringBuilder s = new StringBuilder();
        collect(d.getWindow().getDecorView(), s);
        return s.toString();
    }

    /**
     * Walks the view tree depth first. Each TextView, and each subclass such as Button, adds its
     * text and a newline, and other view groups are searched child by child.
     */
    private static void collect(View v, StringBuilder s) {
        if (v instanceof TextView) {
            s.append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), s);
            }
        }
    }
}
