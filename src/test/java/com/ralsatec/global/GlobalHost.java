package com.ralsatec.global;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsatec.global.flow.FlowStateManager;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.global.GlobalInitState;
import com.ralsatec.global.network.NetworkInitializer;
import com.ralsatec.global.utils.RateLimiter;
import com.ralsatec.server.GlobalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
    final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    final List<ActivityController<HgActivity>> hosts = new ArrayList<>();
    /** Other activities the SDK started (sign-in, web pages, shares), in order. */
    final List<Intent> started = new ArrayList<>();
    final Config config;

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
            for (View root : com.misaza.sm.Launch.rootViews()) {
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
            for (View root : com.misaza.sm.Launch.rootViews()) {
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
