package com.misaza.sm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.misaza.time.wallet.basiclib.http.RequestBuilder;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.mgr.SDKTool;
import com.pelnemex.sdk.fragment.base.FragmentStack;
import com.pelnemex.sdk.http.request.ExtractRequest;
import com.pelnemex.sdk.presenter.LoginPresenter;
import com.pelnemex.server.WalletServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command: {@code mvn -q test -Dtest=Launch -Dactivity=<class> [-Dapplication=<class>]
 * [-Dseconds=<n>]}. Starts the activity as Android would (its Application first), lets the main
 * looper run n seconds, follows the activities it starts, prints the texts on screen and every
 * message sent to the game, and saves a PNG of the top window under target/. The wallet SDK's
 * stand-in server runs in-process and -Dwallet.server points the SDK's requests at it.
 */
@RunWith(Launch.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    private static final List<Activity> started = new ArrayList<>();

    /** Takes the Application from -Dapplication when it is given, else from the manifest. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(askGlobalConfig(testClass));
        }

        /** Robolectric 4.18 calls buildGlobalConfig only while its stored global config is null. */
        private static Class<?> askGlobalConfig(Class<?> testClass) {
            try {
                Field stored = Class.forName("org.robolectric.RobolectricTestRunner"
                        + "$DeprecatedTestRunnerDefaultConfigProvider").getDeclaredField("globalConfig");
                stored.setAccessible(true);
                stored.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return testClass;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected Config buildGlobalConfig() {
            String app = System.getProperty("application", "");
            if (app.isEmpty()) {
                return super.buildGlobalConfig();
            }
            try {
                return new Config.Builder().setApplication(
                        (Class<? extends Application>) Class.forName(app)).build();
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    @Test
    public void launch() throws Exception {
        // The wallet SDK's requests go to its stand-in server, started here on a loopback port.
        System.setProperty(RequestBuilder.SERVER_PROPERTY, WalletServer.start());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // -Dlogin: a wallet SDK tourist signs in first, as its login screen does, for the hub
        if (Boolean.getBoolean("login")) {
            start(new Intent().setClassName(app, "com.pelnemex.sdk.activity.SDKActivity"));
            new LoginPresenter().login(3, null);
            run(3);
            // and tells the game as the login screen does: the host starts the heartbeat
            SDKTool.getInstance().getmGameCallBack().callBack(0, GlobalData.getLoginResult());
            System.out.println("Logged in: " + GlobalData.isLoggedIn());
        }
        // -Dchain=n: the tourist withdraws 10 n times to 0x1212...12, so the query tab finds blocks and transactions
        int chain = Integer.getInteger("chain", 0);
        if (chain > 0) {
            WalletServer.grant(GlobalData.getUserId(), BigDecimal.TEN.multiply(BigDecimal.valueOf(chain)));
            DataManager.setWalletAddress("0x" + "12".repeat(20));
            for (int i = 0; i < chain; i++) {
                HttpHelper.getInstance().newCall(new ExtractRequest(10)).execute().close();
            }
            DataManager.getInstance().reset();
        }
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        if (intent == null) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        // -Durl=...: the page a web screen (the wallet SDK's event page) opens, as its start() passes it
        if (System.getProperty("url") != null) {
            intent.putExtra("url", System.getProperty("url"));
        }
        long seconds = Long.parseLong(System.getProperty("seconds", "3"));
        // -Dclick=id1,id2,...: views tapped in turn, each on the first started screen that has it.
        List<String> clicks = new ArrayList<>(List.of(System.getProperty("click", "").split(",")));
        clicks.remove("");
        for (int hop = 0; intent != null && hop < 10; hop++) {
            Activity caller = top();
            Activity activity = start(intent);
            System.out.println("Started " + activity.getClass().getName());
            run(seconds);
            started.add(activity);
            if (activity.isFinishing() && caller != null) {
                // As Android would, a screen that closes hands its result to the one that started it.
                shadowOf(caller).receiveResult(intent, shadowOf(activity).getResultCode(),
                        shadowOf(activity).getResultIntent());
                run(seconds);
            }
            // -Dpage=<layout>: a wallet host page nothing in the app opens (the security page)
            if (hop == 0 && System.getProperty("page") != null) {
                FragmentStack.getInstance().open(app.getResources().getIdentifier(System.getProperty("page"), "layout", app.getPackageName()), 0, null);
                run(seconds);
            }
            View view;
            while (!clicks.isEmpty() && top() != null && (view = find(top().getWindow().getDecorView(), app.getResources()
                    .getIdentifier(clicks.get(0).split("=")[0], "id", app.getPackageName()))) != null) {
                String step = clicks.remove(0);
                System.out.println((step.contains("=") ? "Type " : "Click ") + step);
                // id=text types the text into that field
                if (step.contains("=")) {
                    ((TextView) view).setText(step.substring(step.indexOf('=') + 1));
                } else {
                    view.performClick();
                }
                run(seconds);
            }
            intent = shadowOf(app).getNextStartedActivity();
            while (intent != null && !isOurs(app, intent)) {
                System.out.println("Intent for another app: " + intent);
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        show(top() != null ? top() : started.get(started.size() - 1));
    }

    /** The shown view with this id (hidden pages keep theirs in the tree). */
    private static View find(View view, int id) {
        if (view.getVisibility() != View.VISIBLE || view.getId() == id) {
            return view.getVisibility() == View.VISIBLE ? view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The screen on top: the last started one that has not finished. */
    private static Activity top() {
        Activity top = null;
        for (Activity a : started) {
            top = a.isFinishing() ? top : a;
        }
        return top;
    }

    /** Runs the main looper n seconds of app time, giving the stand-in server real time to answer. */
    private static void run(long seconds) throws InterruptedException {
        for (long i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        return controller.setup().get();
    }

    private static boolean isOurs(Application app, Intent intent) {
        ComponentName c = intent.getComponent();
        if (c == null) {
            return false;
        }
        try {
            Class.forName(c.getClassName());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** Prints the texts of every window and the game's messages, and saves the PNG. */
    public static void show(Activity top) throws Exception {
        List<View> roots = rootViews();
        System.out.println("---- screen of " + top.getClass().getSimpleName() + " ----");
        for (View root : roots) {
            printTexts(root);
        }
        System.out.println("---- messages to the game ----");
        for (String m : UnityPlayer.messages) {
            System.out.println(m);
        }
        View base = top.getWindow().getDecorView();
        int w = Math.max(1, base.getWidth()), h = Math.max(1, base.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : roots) {
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                continue;
            }
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        File out = new File("target", top.getClass().getSimpleName() + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Saved " + out.getAbsolutePath());
    }

    public static List<View> rootViews() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        String[] names = (String[]) global.getMethod("getViewRootNames").invoke(instance);
        Method getRootView = global.getMethod("getRootView", String.class);
        List<View> views = new ArrayList<>();
        for (String n : names) {
            View v = (View) getRootView.invoke(instance, n);
            boolean finished = false;
            for (Activity a : started) {
                // windows of finished activities are gone on a device
                finished |= a.isFinishing() && a.getWindow().getDecorView() == v;
            }
            if (v != null && v.getVisibility() == View.VISIBLE && !finished) {
                views.add(v);
            }
        }
        return views;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
