package com.ralsatec.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.huawei.agconnect.AGConnectInstance;
import com.misaza.sm.Launch;
import com.nearme.game.sdk.GameCenterSDK;
import com.ralsatec.global.flow.FlowStateManager;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.global.GlobalInitState;
import com.ralsatec.global.network.NetworkInitializer;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.utils.RateLimiter;
import com.ralsatec.server.GlobalServer;
import com.twitter.sdk.android.core.Twitter;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The game's side for the example and the tests: a Config pointing at the stand-in server, a game
 * activity, a listener keeping every result, and a loop that runs the main looper, starts the
 * HgActivity the SDK asks for and ends the ones that finish.
 */
class GlobalHost {
    final List<Intent> results = new ArrayList<>();
    final OnResultListener listener = results::add;
    final Activity game = Robolectric.buildActivity(Game.class).setup().get();
    final List<ActivityController<HgActivity>> hosts = new ArrayList<>();
    /** Other activities the SDK started (sign-in, web pages, shares), in order. */
    final List<Intent> started = new ArrayList<>();
    final Config config;

    /** The game's activity: it hands its activity and permission results to the SDK, as a game does. */
    public static class Game extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            SDKManager.onActivityResult(this, requestCode, resultCode, data);
            SDKManager.onFBActivityResult(this, requestCode, resultCode, data);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            SDKManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }

    GlobalHost() throws Exception {
        clearSdkState();
        GlobalServer.reset();
        config = new Config().setGameId("1001").setProductCode("demo")
                .setUrlServer(new String[]{GlobalServer.start()});
    }

    void init() {
        SDKManager.initConfiguration(RuntimeEnvironment.getApplication(), config);
        SDKManager.init(game, config);
        run(() -> GlobalInitState.isCompleted(GlobalInitState.GlobalInitStep.Init_Req_Succ));
    }

    /** Runs until the condition holds (true) or 10 s of app time pass (false). */
    boolean run(BooleanSupplier until) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && HgActivity.class.getName().equals(next.getComponent().getClassName())) {
                hosts.add(Robolectric.buildActivity(HgActivity.class, next).setup());
            } else if (next != null) {
                started.add(next);
            }
            for (ActivityController<HgActivity> c : new ArrayList<>(hosts)) {
                if (c.get().isFinishing()) {
                    c.pause().stop().destroy();
                    hosts.remove(c);
                }
            }
            if (until.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Runs the game's call and gives the result it leads to, or null. */
    Intent call(Runnable call) {
        int before = results.size();
        call.run();
        run(() -> results.size() > before);
        return results.size() > before ? results.get(results.size() - 1) : null;
    }

    /** A tourist login: the player says "Don't show again" when the guest bind prompt shows. */
    Intent touristCall(Runnable call) {
        int before = results.size();
        call.run();
        run(() -> results.size() > before || find("Don't show again") != null);
        View later = tappable("Don't show again");
        return later == null ? (results.size() > before ? results.get(results.size() - 1) : null) : call(later::performClick);
    }

    HgActivity host() {
        run(() -> !hosts.isEmpty());
        return hosts.isEmpty() ? null : hosts.get(hosts.size() - 1).get();
    }

    /** The visible view with this id in any window, or null. */
    static <T extends View> T byId(int id) {
        try {
            for (View root : Launch.rootViews()) {
                View v = root.findViewById(id);
                if (v != null && v.isShown()) return (T) v;
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    /** The visible view of any window showing this text, or null. */
    static View find(String text) {
        try {
            for (View root : Launch.rootViews()) {
                View v = find(root, text);
                if (v != null) return v;
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    /** The view showing this text, or the nearest one above it that takes taps; null when none shows. */
    static View tappable(String text) {
        View v = find(text);
        while (v != null && !v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        return v;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /**
     * The screen the SDK last started for a result (a vendor's sign-in or share screen) runs, and
     * its answer goes back to the activity that started it, as on Android. Nothing happens when
     * none was started.
     */
    void answer(Activity from) {
        if (from == null || !run(() -> shadowOf(from).peekNextStartedActivityForResult() != null)) return;
        ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
        try {
            Class<? extends Activity> screen = Class.forName(r.intent.getComponent().getClassName()).asSubclass(Activity.class);
            ShadowActivity answer = shadowOf(Robolectric.buildActivity(screen, r.intent).setup().get());
            shadowOf(from).receiveResult(r.intent, answer.getResultCode(), answer.getResultIntent());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The web page the newest window with one shows, or null. */
    static WebView web() {
        WebView page = null;
        try {
            for (View root : Launch.rootViews()) {
                WebView w = web(root);
                if (w != null) page = w;
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return page;
    }

    static WebView web(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    /** The page goes to url: the SDK's web client sees the navigation, as a WebView would show it. */
    static boolean navigate(WebView web, String url) {
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(GlobalHost.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request);
    }

    /** Plays the browser: asks the server for the page the web view loaded and follows where it sends the browser. */
    static void browse(WebView web) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
            connection.setInstanceFollowRedirects(false);
            String next = connection.getHeaderField("Location");
            connection.disconnect();
            if (next != null) navigate(web, next);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The server's config shows Facebook, Twitter, LINE, Huawei, OPPO and GameWith. */
    static void showChannels() {
        for (String flag : new String[]{"showFbFlag", "showTwitterFlag", "showLineFlag", "showHmsFlag", "showOppoFlag", "showGameWithFlag"}) {
            GlobalServer.config.put(flag, 1);
        }
    }

    /** The channel's sign-in answers: its screen, GameWith's page, or (OPPO) the SDK itself. */
    void signIn(ThirdChannel channel) {
        if (channel == ThirdChannel.GAMEWITH) {
            run(() -> web() != null);
            browse(web());
        } else if (channel != ThirdChannel.OPPO_LOGIN) {
            answer(host());
        }
    }

    /** The device has this app installed. */
    void install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        shadowOf(game.getPackageManager()).installPackage(app);
    }

    static void assertResult(Intent r, int state, String msg) {
        assertNotNull("no result", r);
        assertEquals(r.getStringExtra("msg"), state, r.getIntExtra("state", -99));
        if (msg != null) assertEquals(msg, r.getStringExtra("msg"));
    }

    /** The SDK keeps its state in statics; each run starts from none. */
    private static void clearSdkState() throws Exception {
        for (Object o : new Object[]{Global.getInstance(), FlowStateManager.getInstance()}) {
            for (Field f : o.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                if (f.getType() == boolean.class) f.setBoolean(o, false);
                else if (Collection.class.isAssignableFrom(f.getType())) ((Collection<?>) f.get(o)).clear();
                else if (!f.getType().isPrimitive()) f.set(o, null);
            }
        }
        Global.getInstance().setShowTouristButton(true);
        // A new app process: the vendor SDKs are not set up yet.
        for (Class<?> c : new Class<?>[]{Twitter.class, GameCenterSDK.class, AGConnectInstance.class, VivoUnionSDK.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isPrivate(f.getModifiers()) || !Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) continue;
                f.setAccessible(true);
                f.set(null, null);
            }
        }
        for (Class<?> c : new Class<?>[]{GlobalInitState.class, RateLimiter.class, NetworkInitializer.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
                f.setAccessible(true);
                Object v = f.get(null);
                if (v instanceof Collection) ((Collection<?>) v).clear();
                else if (v instanceof Map) ((Map<?, ?>) v).clear();
                else if (!Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) f.set(null, null);
            }
        }
    }
}
