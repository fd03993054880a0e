/*
 * Inflates the panel once and fills the account line from GlobalData's user, refreshing it each
 * time the panel is made visible. The wallet entry starts ActivityHub for a result with
 * Consts.RC_MAIN, so the result comes back to the panel's activity. destroy only detaches the view
 * from its parent.
 */
package com.pelnemex.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnemex.sdk.R;
import com.pelnemex.sdk.data.Consts;
import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.mgr.SDKTool;

/**
 * The panel that slides in from the left for a logged-in user: the account, and below it the
 * panel's content.
 */
public class LoginPanel {
    private final Activity activity;
    private final View view;

    public LoginPanel(Activity activity) {
        this.activity = activity;
        view = View.inflate(activity, R.layout.sdk_login_panel, null);
    }

    public View getView() {
        return view;
    }

    public void init() {
        SDKTool.getInstance().attach(this);
        showAccount();
        view.findViewById(R.id.panel_wallet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivityForResult(new Intent(activity, ActivityHub.class), Consts.RC_MAIN);
            }
        });
    }

    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            // The text is refreshed before the panel shows, so it matches the current user; hiding
            // leaves it as it was.
            showAccount();
        }
        view.setVisibility(visibility);
    }

    public int getVisibility() {
        return view.getVisibility();
    }

    public void destroy() {
        // instanceof is also false for a null parent, so destroying a panel that is already
        // detached does nothing.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * GlobalData must hold a user whenever init runs or the panel is shown.
     */
    private void showAccount() {
        ((TextView) view.findViewById(R.id.panel_account)).setText(activity.getString(R.string.panel_account,
                GlobalData.getInstance().getUser().getUsername(), GlobalData.getInstance().getUser().getUid()));
    }
}
