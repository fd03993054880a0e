package com.pelnemex.sdk.activity;

import android.view.View;
import android.widget.EditText;

import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.fragment.base.BaseFragment;
import com.pelnemex.sdk.fragment.base.FragmentStack;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** A tourist signed in against the stand-in server, then the wallet host opened as the login panel opens it. */
public abstract class HubTestBase extends SdkTestBase {
    protected ActivityHub hub;

    protected void openHub() {
        touristLogin();
        hub = Robolectric.buildActivity(ActivityHub.class).setup().get();
        idle(() -> page() != null && page().getView() != null);
    }

    protected static void idle(BooleanSupplier done) {
        waitFor(done);
    }

    /** Lets late answers arrive. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 600;
        idle(() -> System.currentTimeMillis() > end);
    }

    protected static String userId() {
        return GlobalData.getUserId();
    }

    protected static BaseFragment page() {
        return FragmentStack.getInstance().getCurrentPage();
    }

    /** Waits until the page of this class is on top of the selected tab. */
    protected static <T extends BaseFragment> T on(Class<T> type) {
        idle(() -> type.isInstance(page()) && page().isResumed());
        return type.cast(page());
    }

    protected static View view(int id) {
        return page().getView().findViewById(id);
    }

    protected static void tap(int id) {
        view(id).performClick();
    }

    protected static void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }
}
