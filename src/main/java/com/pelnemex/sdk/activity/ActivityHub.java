/*
 * Hosts the tab bar and binds FragmentStack to the page container for the activity's lifetime. A
 * tab click marks that tab selected and asks FragmentStack to show it, and Back is handed to
 * FragmentStack. A static field exposes the live hub so other code can reach its handler. Message
 * 0 on that handler queues two guide steps and starts the guider; after onGuideFinished removes
 * the guider, later messages do nothing.
 */
package com.pelnemex.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.pelnemex.sdk.R;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.fragment.base.FragmentStack;
import com.pelnemex.sdk.guide.Guider;

/**
 * The wallet host: the tab bar (home, wallet, query, option) over the pages' container. Opens on
 * the home tab; while the show-guide flag is on, the guide runs over the home page.
 */
public class ActivityHub extends FragmentActivity implements HostActivity, View.OnClickListener {
    private static final int[] TABS = {R.id.btn_home, R.id.btn_wallet, R.id.btn_query, R.id.btn_option};
    /**
     * Set in onCreate and cleared in onDestroy only if it still points to this instance, so an
     * older hub being destroyed never clears a newer one.
     */
    private static ActivityHub current;
    private Guider guider;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The visibility check keeps a second message from adding the steps again while the
            // guide is already showing.
            if (msg.what == 0 && guider != null && DataManager.isShowGuide() && guider.getVisibility() != View.VISIBLE) {
                guider.addStep(R.id.btn_withdraw, R.string.guide_withdraw, R.string.guide_next, 1, null);
                guider.addStep(R.id.btn_wallet, R.string.guide_wallet, R.string.guide_done, 0, null);
                guider.start();
            }
        }
    };

    public static ActivityHub getCurrent() {
        return current;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved state is not passed on, so FragmentActivity restores no old fragments and
        // FragmentStack starts fresh.
        super.onCreate(null);
        current = this;
        setContentView(R.layout.activity_hub);
        guider = (Guider) findViewById(R.id.guider);
        guider.attachHost(this);
        for (int tab : TABS) {
            findViewById(tab).setOnClickListener(this);
        }
        FragmentStack.getInstance().attach(this, R.id.hub_container);
        // Acts as a click on the home tab, so the hub opens with home selected and shown.
        onClick(findViewById(R.id.btn_home));
    }

    @Override
    public void onClick(View v) {
        for (int tab : TABS) {
            // Leaves exactly the clicked tab selected, which drives each tab's selected look.
            findViewById(tab).setSelected(tab == v.getId());
        }
        FragmentStack.getInstance().selectTab(v.getId());
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the hub directly and leaves that to
        // FragmentStack.
        FragmentStack.getInstance().back();
    }

    /** The guide ran out of steps. */
    public void onGuideFinished() {
        ((ViewGroup) guider.getParent()).removeView(guider);
        // With guider null, the handler ignores any later message 0.
        guider = null;
    }

    @Override
    protected void onDestroy() {
        FragmentStack.getInstance().detach(this);
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}
