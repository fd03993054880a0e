/*
 * Hosts the SDK over the game screen: a floating button and a slide-in login panel added on top of
 * its own layout. onCreate initializes SDKTool with gameCallback and fetches remote config. Login
 * happens in LoginActivity or BindActivity, started for a result; each return brings the floating
 * button back, and a completed login also starts HeartbeatManager. The panel and the button take
 * turns on screen, and pendingExitReason records why the panel last closed. The back key asks to
 * exit; on confirmation it logs out, finishes running activities and clears the stored user.
 */
package com.pelnemex.sdk.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.misaza.time.wallet.basiclib.app.TimeBaseActivity;
import com.misaza.time.wallet.basiclib.preference.BasiclibPreference;
import com.misaza.time.wallet.heromvp.factory.RequiresPresenter;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.contract.QuickLoginContract;
import com.pelnemex.sdk.data.Consts;
import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.heartbeat.HeartbeatManager;
import com.pelnemex.sdk.mgr.GameCallBack;
import com.pelnemex.sdk.mgr.SDKTool;
import com.pelnemex.sdk.model.LogoutModel;
import com.pelnemex.sdk.presenter.SDKPresenter;
import com.pelnemex.sdk.util.ToastUtil;
import com.pelnemex.sdk.util.ViewUtils;
import com.pelnemex.sdk.widget.AccountDialog;
import com.pelnemex.sdk.widget.dialog.AlertDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.Map;

@RequiresPresenter(SDKPresenter.class)
public class SDKActivity extends TimeBaseActivity<SDKPresenter> implements FloatView.FloatClickListener, QuickLoginContract.SessionViewCallback {

    private AccountDialog accountDialog;
    /**
     * Code 0 starts the heartbeat and shows the floating button when logged in. Code 8 opens the
     * panel when data is "showMain" and otherwise shows the button. Other codes are ignored.
     */
    GameCallBack gameCallback = new GameCallBack() {

        @Override
        public void callBack(int code, String data) {
            switch (code) {
                case 0:
                    if (GlobalData.isLoggedIn()) {
                        HeartbeatManager.getInstance().start();
                        showFloatView();
                    }
                    break;
                case 8:
                    if ("showMain".equals(data)) {
                        showLoginPanel();
                    } else {
                        showFloatView();
                    }
                    break;
            }
        }
    };

    /**
     * Both are created lazily and rebuilt when their view has been detached from the window.
     */
    private FloatView floatView;
    private LoginPanel loginPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdk);
        // The Google client id is set on the config here so that it is in place before
        // LoginActivity reads it in its own onCreate.
        SDKTool.getInstance().init(this,gameCallback);
        SDKTool.getInstance().obtainRemoteConfig();
        SDKTool.getInstance().getMconfig().setmGooglePlayKey("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com");
    }

    @Override
    protected void bindViews() {

    }

    @Override
    protected void init() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra reads as 0, so only reason 1 closes the panel, and 1 is recorded as its
        // exit reason.
        if (intent.getIntExtra("reason", 0) == 1) {
            hideLoginPanelWithAnimation(1);
        }
    }

    @Override
    protected void onDestroy() {
        // The panel is released before the base class tears the activity down.
        if (loginPanel != null) {
            loginPanel.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // After any content change, a logged-in user gets the floating button unless the panel is
        // visible.
        if ((loginPanel == null || loginPanel.getVisibility() != View.VISIBLE) && GlobalData.isLoggedIn()) {
            showFloatView();
        }
    }

    public void onQuickLogin(View view) {
        // isBindingRequired returns false, so this branch is not taken. A logged-in user causes no
        // action. Otherwise a stored login with a positive type is replayed through autoLogin, and
        // anything else opens LoginActivity.
        if (isBindingRequired()) {
            showFloatView();
            return;
        }
        if (GlobalData.isLoggedIn()) {
            return;
        }
        if (loadLoginState()) {
            //自动登录
            getPresenter().autoLogin(GlobalData.getInstance().getUser());
        } else {
            //去登录界面
            startLoginActivity();
        }
    }

    private boolean loadLoginState() {
        // Copies the persisted login data into the global user; a stored login type of 0 or less
        // returns false and leads to the login screen.
        GlobalData.getInstance().getUser().set(BasiclibPreference.getInstance().getLoginData());
        Log.e("*******go", "isLogin\tloginType=" + GlobalData.getInstance().getUser().getLoginType());
        if (GlobalData.getInstance().getUser().getLoginType() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the first touch of a gesture is checked. The event is always passed on, so closing
        // the panel does not swallow the touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!ViewUtils.isTouchInside(this, (int) event.getRawX(), (int) event.getRawY())) {
                dismissIfTouchedOutside((int) event.getRawX(), (int) event.getRawY());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Closes the panel when it is visible and the point lies outside its view, keeping the current
     * pendingExitReason.
     */
    private void dismissIfTouchedOutside(int x, int y) {
        if (loginPanel != null && loginPanel.getVisibility() == View.VISIBLE) {
            if (!ViewUtils.isTouchInside(loginPanel.getView(), x, y)) {
                dismissLoginPanel();
            }
        }
    }

    @Override
    public void onFloatClick(View view) {
        // A logged-in tourist (type 3) goes to BindActivity, other logged-in users get the panel,
        // and a logged-out user goes to LoginActivity. The button is hidden in all three cases.
        if (GlobalData.isLoggedIn()) {
            int loginType = GlobalData.getLoginType();
            if (loginType == 3) {
                openBindActivity();
            } else {
                showLoginPanel();
            }
        } else {
            startLoginActivity();
        }
        floatView.setVisibility(View.INVISIBLE);
    }

    private void showFloatView() {
        // A button SDKTool.removeViewsFromActivity took off the screen is made again.
        if (floatView == null || floatView.getView().getParent() == null) {
            floatView = new FloatView(this);
            // -1 is MATCH_PARENT for both sides, so the button's layer spans the whole content
            // area.
            addContentView(floatView.getView(), new RelativeLayout.LayoutParams(-1, -1));
            floatView.init();
            floatView.setFloatClickListener(this);
        }
        floatView.refresh();
        floatView.setVisibility(View.VISIBLE);
    }

    private void showLoginPanel() {
        // The panel is rebuilt when it was never made or its view was detached, with scaling
        // applied before init. The enter animation plays on every call and the exit reason resets
        // to 0.
        if (loginPanel == null || loginPanel.getView().getParent() == null) {
            loginPanel = new LoginPanel(this);
            addContentView(loginPanel.getView(), new RelativeLayout.LayoutParams(-1, -1));
            ViewUtils.adapt(this, loginPanel.getView());
            loginPanel.init();
        }
        loginPanel.setVisibility(View.VISIBLE);
        loginPanel.getView().startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_left_enter));
        pendingExitReason = 0;
    }


    private void dismissLoginPanel() {
        hideLoginPanelWithAnimation(pendingExitReason);
    }

    /**
     * Reason given to the last exit: 0 after showLoginPanel, 1 when onNewIntent closes the panel.
     * dismissLoginPanel reuses whatever is stored.
     */
    private int pendingExitReason;

    private void hideLoginPanelWithAnimation(int reason) {
        if (loginPanel == null || loginPanel.getVisibility() != View.VISIBLE) {
            return;
        }
        pendingExitReason = reason;
        // The reason is recorded before this check, so a call made while the view's animation has
        // started still updates it without starting a second exit.
        if (loginPanel.getView().getAnimation() != null && loginPanel.getView().getAnimation().hasStarted()) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_left_exit);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            // The panel becomes invisible only when the exit animation ends, and a logged-in user
            // then gets the floating button back.
            public void onAnimationEnd(Animation animation) {
                loginPanel.setVisibility(View.INVISIBLE);
                if (GlobalData.isLoggedIn()) {
                    showFloatView();
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        loginPanel.getView().startAnimation(animation);
    }

    protected void onResume() {
        super.onResume();
        // Umeng session tracking relies on matching onResume and onPause calls.
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void startLoginActivity() {

        if (floatView != null) {
            floatView.pause();
        }
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        // RC_LOGIN is matched in onActivityResult. The button stays paused while the login screen is
        // up.
        startActivityForResult(intent, Consts.RC_LOGIN);
    }

    /**
     * The result is handled under RC_BIND in onActivityResult, which shows the floating button
     * again.
     */
    public void openBindActivity() {
        Intent intent = new Intent();
        intent.setClass(this, BindActivity.class);
        startActivityForResult(intent, Consts.RC_BIND);
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not read; each case relies on global state. RC_LOGIN starts the heartbeat
        // only when the user is now logged in, RC_MAIN and RC_BIND just bring back the button, and
        // RC_REQUEST passes the payment result data to SDKTool.
        switch (requestCode) {
            case Consts.RC_LOGIN:
                if (GlobalData.isLoggedIn()) {
                    HeartbeatManager.getInstance().start();
                    showFloatView();
                }
                break;
            case Consts.RC_MAIN:
                showFloatView();
                break;
            case Consts.RC_BIND:
                showFloatView();
                break;
            case Consts.RC_REQUEST:
                SDKTool.getInstance().onPayResult(data);
                break;
        }
    }


    @Override
    public void showUidDialog() {
        // One AccountDialog is kept and its uid refreshed on later calls; confirming calls the
        // presenter's confirmAccount.
        if (accountDialog == null) {
            accountDialog = new AccountDialog(this, GlobalData.getInstance().getUser().getUid());
            accountDialog.setListener(new AccountDialog.AccountDialogListener() {
                public void onConfirm() {
                    getPresenter().confirmAccount();
                }
            });
        } else {
            accountDialog.setUid(GlobalData.getInstance().getUser().getUid());
        }
        accountDialog.show();
    }

    @Override
    public void dismissUidDialog() {
        if (accountDialog != null) {
            accountDialog.dismiss();
        }
    }

    @Override
    public void resumeFloatView() {
        if (floatView != null) {
            floatView.refresh();
        }
    }

    @Override
    public void onSdkMessage(String message) {

        // A null message means the session call succeeded. For a logged-in user, an account dialog
        // is shown with show(3000, false), the heartbeat started and the button shown. Any other
        // message is shown as a toast.
        if (message == null) {
            if (GlobalData.isLoggedIn()) {
                new AccountDialog(this, GlobalData.getInstance().getUser().getUid()).show(3000, false);
                HeartbeatManager.getInstance().start();
                showFloatView();
            }

        } else {
            ToastUtil.show(message, Toast.LENGTH_SHORT);
        }
    }


    @Override
    public void showSuspendDialog(String message) {
        // The switch-account button closes the dialog and opens LoginActivity.
        new AlertDialogBuilder(this)
                .setTitle(R.string.suspend_title)
                .setMessage(message)
                .setPositiveText(R.string.suspend_switchAccount)
                .setWidth(460)
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startLoginActivity();
                    }
                })
                .create()
                .show();
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On back, the panel is hidden when its visibility matches its view's, and the button is
        // shown again if it was ever created. Back is then always consumed by the exit dialog.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK && loginPanel != null && loginPanel.getVisibility() == loginPanel.getView().getVisibility()) {
            loginPanel.setVisibility(View.INVISIBLE);
            if (floatView != null) {
                showFloatView();
            }
        }
        //对返回键进行监听
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            new AlertDialogBuilder(this)
                    .setTitle(R.string.exit_title)
                    .setMessage(R.string.exit_text)
                    .setPositiveText(R.string.exit_end)
                    .setNegativeText(R.string.exit_keep)
                    .setWidth(384)
                    .setOnClickListener(new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // On confirm, the logout goes out first, then the activities finish,
                            // then the user and cache are cleared.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                //关闭所有activity
                                new LogoutModel().logout();

                                finishAllActivities();

                                GlobalData.getInstance().getUser().clear();
                                GlobalData.getInstance().getCache().reset(SDKActivity.this);
                            }
                        }
                    })
                    .create()
                    .show();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Reads the ActivityThread.mActivities map by reflection and calls finish() on each record's
     * activity. Any of the caught reflection errors stops the loop and is only printed, so
     * activities not yet reached stay open.
     */
    private void finishAllActivities() {
        //关闭所有activity
        Class<?> activityThreadClass = null;
        try {
            activityThreadClass = Activity.class.getClassLoader().loadClass("android.app.ActivityThread");
            Class<?> activityClientRecordClass = activityThreadClass.getClassLoader().loadClass("android.app.ActivityThread$ActivityClientRecord");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(activityThreadClass);
            Field activityRecordsField = activityThreadClass.getDeclaredField("mActivities");
            activityRecordsField.setAccessible(true);
            Field activityField = activityClientRecordClass.getDeclaredField("activity");
            activityField.setAccessible(true);
            Map activityRecords = (Map) activityRecordsField.get(activityThread);
            Iterator iter = activityRecords.values().iterator();
            while (iter.hasNext()) {
                Object activityRecord = iter.next();
                Activity activity = (Activity) activityField.get(activityRecord);
                activity.finish();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /** Closes the SDK screen with this result code for the game (1: the user switched account). */
    public void finishWithCode(int code) {
        // The result is set before finish so that the starting activity receives it.
        setResult(code);
        finish();
    }

    /**
     * Always false, so onQuickLogin never takes the binding branch.
     */
    private boolean isBindingRequired() {
        return false;
    }

}
