/*
 * Robolectric tests drive the SDK host activity through its login lifecycle: quick login from a
 * saved login, switching account from the account dialog and from the wallet hub, binding a
 * tourist to Google or Facebook, and leaving with the back key. Each test starts from
 * SdkTestBase's setup, which gives it a new device fingerprint, an empty session and a freshly
 * started SDKActivity whose game callbacks are recorded in calls as "code:data". Tests then follow
 * the screens the SDK starts by building each requested activity and feeding its result back.
 */
package com.pelnemex.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.facebook.FacebookActivity;
import com.misaza.time.wallet.basiclib.preference.BasiclibPreference;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.fragment.base.FragmentStack;
import com.pelnemex.sdk.fragment.option.OptionMainFragment;
import com.pelnemex.sdk.heartbeat.HeartbeatManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SDKActivityTest extends SdkTestBase {

    /** Logs in as tourist, then starts the SDK again with the login saved only. */
    private String restartWithSavedLogin() {
        // The tourist login writes a saved login, which forgetInMemory keeps (it asserts a login
        // type above zero) while wiping the user, token and heartbeat.
        touristLogin();
        String uid = GlobalData.getUserId();
        forgetInMemory();
        // Cleared so that later checks on calls see only callbacks from the restarted SDK.
        calls.clear();
        sdk = startSdk();
        // With a saved login present, the login button opens an account dialog rather than
        // LoginActivity; callers read that dialog through ShadowDialog.
        sdk.findViewById(R.id.sdk_login).performClick();
        // The first login's id, so callers can check the quick login restored the same user.
        return uid;
    }

    @Test
    public void savedLoginLogsInAgainShowingTheAccount() {
        String uid = restartWithSavedLogin();
        // The dialog names the saved user before the quick login finishes.
        assertTrue(LoginActivityTest.dialogText(ShadowDialog.getLatestDialog()).contains(uid));
        waitFor(() -> GlobalData.isLoggedIn() && floatShown());
        assertEquals(uid, GlobalData.getUserId());
        // A completed quick login also starts the heartbeat.
        assertTrue(HeartbeatManager.getInstance().isRunning());
    }

    @Test
    public void switchAccountOpensTheLoginScreenInstead() {
        restartWithSavedLogin();
        Dialog account = ShadowDialog.getLatestDialog();
        // the server has answered, its success held back behind the dialog
        waitFor(() -> GlobalData.getToken() != null);
        // Tapping switch opens LoginActivity even though the server has already answered.
        account.findViewById(R.id.account_switch).performClick();
        next(sdk, LoginActivity.class);
        // The saved login type is reset to 0, so the next start will not quick-login.
        assertEquals(0, BasiclibPreference.getInstance().getLoginData().getLoginType());
        // the quick login's answer, when it comes, is dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The token that was set before the switch is gone, and nothing marks the user as logged
        // in.
        assertFalse(GlobalData.isLoggedIn());
        assertNull(GlobalData.getToken());
        assertFalse(HeartbeatManager.getInstance().isRunning() || floatShown());
        // The same dialog is still the latest, so the late answer did not open another one.
        assertEquals(account, ShadowDialog.getLatestDialog());
    }

    /** Taps the floating button; its panel's wallet button opens the hub. */
    private ShadowActivity.IntentForResult openWallet() {
        assertTrue(floatShown());
        // A press and a release sent as raw touch events count as a tap on the floating button.
        sdk.findViewById(R.id.float_button).dispatchTouchEvent(LoginActivityTest.obtain(MotionEvent.ACTION_DOWN));
        sdk.findViewById(R.id.float_button).dispatchTouchEvent(LoginActivityTest.obtain(MotionEvent.ACTION_UP));
        sdk.findViewById(R.id.panel_wallet).performClick();
        // Only intents with a component count, so permission requests started before the hub are
        // skipped.
        return request(sdk);
    }

    @Test
    public void switchAccountInTheWalletClosesItAndTheNextLoginOpensItAgain() {
        signInWith(R.id.btn_facebook, FacebookActivity.class);
        ShadowActivity.IntentForResult wallet = openWallet();
        // The hub is built from the very intent SDKActivity sent, so its result can be handed back
        // to the same request.
        ActivityHub hub = build(wallet.intent, ActivityHub.class);
        hub.findViewById(R.id.btn_option).performClick();
        // The option page must be current and resumed before its view can be searched for the
        // switch button.
        waitFor(() -> FragmentStack.getInstance().getCurrentPage() instanceof OptionMainFragment
                && FragmentStack.getInstance().getCurrentPage().isResumed());
        FragmentStack.getInstance().getCurrentPage().getView().findViewById(R.id.btn_switch_account).performClick();
        // Code 1 with empty data is the callback the switch sends to the game.
        waitFor(() -> calls.contains("1:"));
        assertTrue(hub.isFinishing());
        // Delivers the finished hub's result code to SDKActivity, as the system would on return.
        shadowOf(sdk).receiveResult(wallet.intent, shadowOf(hub).getResultCode(), null);
        signInWith(R.id.btn_facebook, FacebookActivity.class);
        // After the second login the wallet still opens ActivityHub, so the switch left the hub
        // reachable.
        assertEquals(ActivityHub.class.getName(), openWallet().intent.getComponent().getClassName());
    }

    @Test
    public void touristBindsGoogleAndThePanelShows() {
        touristLogin();
        calls.clear();
        // For a tourist, tapping the floating button opens BindActivity rather than the panel.
        sdk.findViewById(R.id.float_button).dispatchTouchEvent(LoginActivityTest.obtain(MotionEvent.ACTION_DOWN));
        sdk.findViewById(R.id.float_button).dispatchTouchEvent(LoginActivityTest.obtain(MotionEvent.ACTION_UP));
        BindActivity bind = next(sdk, BindActivity.class);
        SignInHubActivity.account = "bind@example.com";
        tick(bind);
        // the first tap connects the Google client, the next one signs in
        bind.findViewById(R.id.btn_google).performClick();
        // tick again resets the click throttle so the second tap is not ignored.
        tick(bind);
        bind.findViewById(R.id.btn_google).performClick();
        signIn(bind, SignInHubActivity.class);
        waitFor(bind::isFinishing);
        // After the bind, the first callback the game gets is "8:showMain".
        assertEquals("8:showMain", calls.get(0));
        // The login type changes to 2 in memory and in the saved login alike.
        assertEquals(2, GlobalData.getLoginType());
        assertEquals(2, BasiclibPreference.getInstance().getLoginData().getLoginType());
        assertTrue(sdk.findViewById(R.id.panel_account).isShown());
    }

    @Test
    public void bindingAnAccountOfAnotherUserShowsTheServersMessage() {
        // This Facebook account now belongs to a user on the server.
        signInWith(R.id.btn_facebook, FacebookActivity.class);
        GlobalData.getInstance().clearSession();
        // The tourist is a different user, so binding the same Facebook account to it clashes.
        touristLogin();
        sdk.openBindActivity();
        BindActivity bind = next(sdk, BindActivity.class);
        tick(bind);
        bind.findViewById(R.id.btn_facebook).performClick();
        signIn(bind, FacebookActivity.class);
        waitFor(() -> "account already bound".equals(ShadowToast.getTextOfLatestToast()));
        // On the refusal BindActivity stays open and the login type stays 3.
        assertFalse(bind.isFinishing());
        assertEquals(3, GlobalData.getLoginType());
    }

    @Test
    public void backAsksThenLogsOutAndFinishes() {
        touristLogin();
        // Back is handled on key up and asks with an exit dialog before doing anything.
        sdk.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(LoginActivityTest.dialogText(exit).contains(sdk.getString(R.string.exit_text)));
        exit.findViewById(com.misaza.time.wallet.basiclib.R.id.basicres_alert_positive).performClick();
        assertTrue(sdk.isFinishing());
        // The saved login is cleared after the activity finishes, hence the wait.
        waitFor(() -> BasiclibPreference.getInstance().getLoginData() == null);
        assertNull(GlobalData.getToken());
        assertFalse(HeartbeatManager.getInstance().isRunning());
    }
}
