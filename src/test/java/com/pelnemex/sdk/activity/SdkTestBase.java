package com.pelnemex.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.misaza.time.wallet.basiclib.http.RequestBuilder;
import com.misaza.time.wallet.basiclib.preference.BasiclibPreference;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.heartbeat.HeartbeatManager;
import com.pelnemex.sdk.mgr.SDKTool;
import com.pelnemex.sdk.util.ClickUtils;
import com.pelnemex.server.WalletServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The SDK host started as LauncherActivity starts it, against the stand-in server. */
public abstract class SdkTestBase {
    protected final List<String> calls = new ArrayList<>();
    protected SDKActivity sdk;

    @Before
    public void setUp() throws Exception {
        System.setProperty(RequestBuilder.SERVER_PROPERTY, WalletServer.start());
        WalletServer.configure(true, 0, false);
        FacebookActivity.account = "fb@example.com";
        FacebookActivity.refused = false;
        SignInHubActivity.account = "g@example.com";
        HeartbeatManager.getInstance().stop();
        // each test on a device of its own, so its tourist is a new user
        ShadowBuild.setFingerprint("test/" + System.nanoTime());
        GlobalData.getInstance().clearSession();
        sdk = startSdk();
    }

    @After
    public void tearDown() {
        System.clearProperty(RequestBuilder.SERVER_PROPERTY);
    }

    /** SDKActivity with the game's callback recorded ahead of its own, its remote config loaded. */
    protected SDKActivity startSdk() {
        final SDKActivity a = Robolectric.buildActivity(SDKActivity.class).setup().get();
        SDKTool.getInstance().init(a, (code, data) -> {
            calls.add(code + ":" + data);
            a.gameCallback.callBack(code, data);
        });
        waitFor(() -> GlobalData.getUserAgreementUrl() != null && GlobalData.getHelpCenterUrl() != null);
        return a;
    }

    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The next screen of this app the activity started for a result (permission requests skipped). */
    static ShadowActivity.IntentForResult request(Activity from) {
        ShadowActivity.IntentForResult r;
        do {
            r = shadowOf(from).getNextStartedActivityForResult();
        } while (r != null && r.intent.getComponent() == null);
        return r;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        return build(request(from).intent, type);
    }

    static <T extends Activity> T build(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the stand-in sign-in screen the activity opened and hands its answer back. */
    static void signIn(Activity from, Class<? extends Activity> screen) {
        ShadowActivity.IntentForResult r = request(from);
        ShadowActivity answer = shadowOf(build(r.intent, screen));
        shadowOf(from).receiveResult(r.intent, answer.getResultCode(), answer.getResultIntent());
    }

    LoginActivity openLogin() {
        sdk.findViewById(R.id.sdk_login).performClick();
        return next(sdk, LoginActivity.class);
    }

    /** The login screen, the agreement ticked, the button's sign-in answered by its stand-in screen, and the login done. */
    void signInWith(int button, Class<? extends Activity> screen) {
        LoginActivity login = openLogin();
        tick(login);
        login.findViewById(button).performClick();
        signIn(login, screen);
        waitFor(login::isFinishing);
    }

    static void tick(Activity a) {
        ((CheckBox) a.findViewById(R.id.agree_protocol)).setChecked(true);
        // the Google client connects, and the last test's taps (the clock starts again) are forgotten
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Field last = ClickUtils.class.getDeclaredField("lastClick");
            last.setAccessible(true);
            last.setLong(null, -60000);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in as tourist from a fresh login screen. */
    protected void touristLogin() {
        LoginActivity login = openLogin();
        tick(login);
        login.findViewById(R.id.tourist_login).performClick();
        waitFor(login::isFinishing);
    }

    boolean floatShown() {
        View button = sdk.findViewById(R.id.float_button);
        return button != null && button.isShown();
    }

    /** A restart: the session is gone from memory, the saved login stays. */
    protected static void forgetInMemory() {
        GlobalData.getInstance().getUser().clear();
        GlobalData.getInstance().getUser().setHasLogin(false);
        GlobalData.setToken(null);
        HeartbeatManager.getInstance().stop();
        assertTrue(BasiclibPreference.getInstance().getLoginData().getLoginType() > 0);
    }
}
