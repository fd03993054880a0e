/*
 * Robolectric tests cover the hub's settings pages for a tourist login: the profile rows and login
 * icon, the help and mail links, nickname editing, the trade password row, the security and unbind
 * pages, switching account, and the no-network fallback. Each test but one enters through
 * settings(), which opens the hub's option page and waits for this login's profile. Switching
 * account is checked both when the server refuses it and when it succeeds, and once with the
 * option page placed directly in SDKActivity.
 */
package com.pelnemex.sdk.fragment.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.misaza.time.wallet.basiclib.http.RequestBuilder;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.activity.HubTestBase;
import com.pelnemex.sdk.activity.ServiceTermActivity;
import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.fragment.base.FragmentStack;
import com.pelnemex.sdk.fragment.base.NoNetworkFragment;
import com.pelnemex.sdk.fragment.home.TradePasswordChangeFragment;
import com.pelnemex.sdk.fragment.home.TradePasswordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class OptionPagesTest extends HubTestBase {

    private OptionMainFragment settings() {
        openHub();
        // The option button on the hub's own view opens the settings page.
        hub.findViewById(R.id.btn_option).performClick();
        OptionMainFragment page = on(OptionMainFragment.class);
        // the profile of this test's (tourist) login, not an answer to an earlier login's request
        idle(() -> ("Guest" + userId()).equals(text(R.id.name_name)));
        return page;
    }

    private static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void settingsShowTheProfileAndTheLoginIconAndOpenHelpAndMail() throws Exception {
        OptionMainFragment page = settings();
        assertEquals("Guest" + userId(), text(R.id.name_name));
        assertEquals(userId(), text(R.id.id_name));
        assertEquals("Guest" + userId(), text(R.id.nick_name));
        assertEquals(page.getString(R.string.settings_NotSet), text(R.id.pass_name));
        // A tourist login shows no login icon.
        assertNull(((ImageView) view(R.id.name_icon)).getDrawable());
        GlobalData.getInstance().getUser().setLoginType(2);
        // Once the login type is changed, a refresh draws an icon, so the icon follows the type.
        page.refreshUserInfo();
        assertNotNull(((ImageView) view(R.id.name_icon)).getDrawable());

        tap(R.id.help_lbl);
        Intent help = shadowOf(hub).getNextStartedActivity();
        assertEquals(ServiceTermActivity.class.getName(), help.getComponent().getClassName());
        // The help screen is opened with the help center address from the remote config.
        assertEquals(GlobalData.getHelpCenterUrl(), help.getStringExtra("url"));
        // the page the help screen loads is there
        assertTrue(new URL(help.getStringExtra("url")).openConnection().getContentType().startsWith("text/html"));
        tap(R.id.email_hero_name);
        Intent mail = shadowOf(hub).getNextStartedActivity();
        // Mail is sent through a SENDTO intent addressed to the support mailbox.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@mail.example", mail.getDataString());
        tap(R.id.about_link);
        on(OptionAboutFragment.class);
        tap(R.id.btn_back);
        on(OptionMainFragment.class);
    }

    @Test
    public void nicknameEmptyIsRefusedAndANewOneIsSavedAndShownOnReturn() {
        settings();
        tap(R.id.nick_link);
        on(OptionNameFragment.class);
        // A name of spaces only counts as empty and is refused with a toast.
        type(R.id.name, "  ");
        tap(R.id.confirm);
        assertEquals(page().getString(R.string.hint_option_name_empty), ShadowToast.getTextOfLatestToast());
        type(R.id.name, " Robin ");
        tap(R.id.confirm);
        on(OptionMainFragment.class);
        // Surrounding spaces are dropped before the name is saved, and the settings page shows it
        // on return.
        idle(() -> text(R.id.nick_name).equals("Robin"));
        // Only the nickname changes; the profile name stays as it was.
        assertEquals("Guest" + userId(), text(R.id.name_name));
    }

    @Test
    public void tradePasswordRowSetsWhenNoneThenChanges() {
        settings();
        tap(R.id.pass_link);
        on(TradePasswordFragment.class);
        type(R.id.pass1, "123456");
        type(R.id.pass2, "123456");
        tap(R.id.confirm);
        OptionMainFragment page = on(OptionMainFragment.class);
        // Once a password is set, the row's text changes from not set to update.
        idle(() -> text(R.id.pass_name).equals(page.getString(R.string.settings_update)));
        tap(R.id.pass_name);
        // Tapping the row now opens the change page, not the set page.
        on(TradePasswordChangeFragment.class);
    }

    @Test
    public void securityRowsOpenTheUnbindPageWhoseButtonsGoBack() {
        settings();
        // The security page is opened straight through the stack, without a row in the settings
        // page.
        FragmentStack.getInstance().open(R.layout.fragment_option_security, 0, null);
        on(OptionSecurityFragment.class);
        tap(R.id.google_link);
        // Tapping the Google row itself leaves the security page showing.
        on(OptionSecurityFragment.class);
        tap(R.id.google);
        on(OptionUnbindFragment.class);
        tap(R.id.cancel);
        on(OptionSecurityFragment.class);
        tap(R.id.facebook);
        on(OptionUnbindFragment.class);
        tap(R.id.confirm);
        on(OptionSecurityFragment.class);
        // Confirming the unbind shows the server's message and returns to security.
        assertEquals("unbind ..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchAccountRefusedKeepsTheSessionThenLogsOutAndTellsTheGame() {
        settings();
        String token = GlobalData.getToken();
        // An unknown token makes the server refuse the switch.
        GlobalData.setToken("gone");
        tap(R.id.btn_switch_account);
        settle();
        // On refusal the session is kept and the game is not told of a logout.
        assertTrue(GlobalData.isLoggedIn());
        assertFalse(calls.contains("1:"));
        GlobalData.setToken(token);
        tap(R.id.btn_switch_account);
        idle(() -> calls.contains("1:"));
        assertFalse(GlobalData.isLoggedIn());
        // A successful switch also removes the floating button from SDKActivity.
        assertNull(sdk.findViewById(R.id.float_button));
    }

    @Test
    public void switchAccountInsideTheSdkScreenFinishesItWithCode1() {
        touristLogin();
        // The option page is put straight into SDKActivity, so the switch runs without the hub.
        sdk.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new OptionMainFragment()).commitNow();
        sdk.findViewById(R.id.btn_switch_account).performClick();
        idle(sdk::isFinishing);
        // Here the switch finishes SDKActivity with result code 1.
        assertEquals(1, shadowOf(sdk).getResultCode());
        assertFalse(GlobalData.isLoggedIn());
    }

    @Test
    public void profileUnreachableOpensTheNoNetworkPage() {
        settings();
        // Requests are sent to a loopback port where nothing is expected to listen, so the profile
        // request fails.
        System.setProperty(RequestBuilder.SERVER_PROPERTY, "http://127.0.0.1:1");
        // Showing the page again reloads the profile; the failed load opens the no-network page.
        page().onHiddenChanged(false);
        on(NoNetworkFragment.class);
    }
}
