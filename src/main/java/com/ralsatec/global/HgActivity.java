/*
 * Hosts the SDK's login, bind, pay and account screens, chosen by an integer type extra in the
 * launching Intent. Static start helpers build that Intent with the type and optional data, third,
 * cpUid and isOut extras, and start it on the main thread. onCreate dispatches on the type to a
 * dialog, a layout or a third-party call. Every lifecycle and result callback is forwarded to
 * DialogManager, ThirdController and LayoutManager in that order. onDestroy reports the outcome to
 * Global: the login result for the login group of types, or the bind result.
 */
package com.ralsatec.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.widget.Toast;

import com.ralsatec.global.analyze.Analytics;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.account.EmailAuthApi;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.domain.LoginResult2;
import com.ralsatec.global.flow.FlowState;
import com.ralsatec.global.flow.FlowStateManager;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.global.GlobalConfig;
import com.ralsatec.global.message.TipMessage;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.ui.dialog.AccountBindDialog;
import com.ralsatec.global.ui.dialog.AccountPsdLogin;
import com.ralsatec.global.ui.dialog.AlreadyRelatedDialog;
import com.ralsatec.global.ui.dialog.IndexDialog;
import com.ralsatec.global.ui.dialog.LoginHistoryDialog;
import com.ralsatec.global.ui.dialog.LoginTipDialog;
import com.ralsatec.global.ui.dialog.SuidPsdLogin;
import com.ralsatec.global.ui.dialog.XsollaIndexDialog;
import com.ralsatec.global.ui.dialog.manger.DialogHost;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.layout.PayIndexLayout;
import com.ralsatec.global.ui.layout.manager.LayoutManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.utils.LogTypeUtils;
import com.ralsatec.global.utils.Logger;

import java.util.ArrayList;

public class HgActivity extends Activity implements DialogHost {

    /**
     * Shared across instances and set outside this class; here it is read only when type 7 passes
     * it to SuidPsdLogin as isLogin.
     */
    public static boolean isLoginFlow = false;
    /**
     * Kept from the launch Intent so onDestroy can decide which result to report. When the type
     * extra is missing it is -1, and onDestroy then reports nothing.
     */
    private int type;

    /**
     * Same as startWithData without a parcel, so the Intent carries only the type.
     */
    public static void start(final Context context, final int type) {
        startWithData(context, type, null);
    }

    /**
     * Adds a third extra, which types 3, 4 and 5 read with 0 as the default when it is absent.
     * Like the other starters, it launches at once when called on the main thread and otherwise
     * posts the launch to a Handler on the context's main looper.
     */
    public static void startWithThird(final Context context, final int type, final int third) {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, HgActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("third", third);
                context.startActivity(intent);
            }
        };
        if (Looper.getMainLooper() == Looper.myLooper()) {
            r.run();
        } else {
            new Handler(context.getMainLooper()).post(r);
        }
    }

    /**
     * The data is put only when it is non-null; without it, onCreate reads null from
     * getParcelableExtra.
     */
    public static void startWithData(final Context context, final int type, final Parcelable data) {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, HgActivity.class);
                intent.putExtra("type", type);
                if (data != null) {
                    intent.putExtra("data", data);
                }
                context.startActivity(intent);
            }
        };
        if (Looper.getMainLooper() == Looper.myLooper()) {
            r.run();
        } else {
            new Handler(context.getMainLooper()).post(r);
        }
    }

    /**
     * isOut and cpUid are read only by type 12, which hands them to XsollaIndexDialog.
     */
    public static void startWithCpUid(final Context context, final int type, final Parcelable data,
                                      final String cpUid, final boolean isOut) {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, HgActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("isOut", isOut);
                intent.putExtra("cpUid", cpUid);
                if (data != null) {
                    intent.putExtra("data", data);
                }
                context.startActivity(intent);
            }
        };
        if (Looper.getMainLooper() == Looper.myLooper()) {
            r.run();
        } else {
            new Handler(context.getMainLooper()).post(r);
        }
    }

    /**
     * Needs a logged-in user. Without a login result, it saves a bind result of -2 with the
     * login-first message, finishes and shows a toast, and no dialog opens. The type is passed
     * along so the dialog receives 1 or 11, whichever the screen was launched with.
     */
    private void showRelatedDialog(Parcelable data) {
        if (Global.getInstance().getLoginResult() == null) {
            Global.getInstance().saveBindResult(-2, TipMessage.LOGIN_FIRST.getBindMessage(this), 0);
            finish();
            Toast.makeText(this, TipMessage.LOGIN_FIRST.getToastMessage(this), Toast.LENGTH_SHORT).show();
            return;
        }
        DialogManager.show(this, AlreadyRelatedDialog.class, DialogManager.newArgs()
                .put("key_overlay", true)
                .put("data", data)
                .put("type", type));
    }

    /**
     * Tracks taps on the content root view, with the type as a parameter; a missing window or root
     * view leaves no listener in place.
     */
    private void bindBlankClick(final String type) {
        if (getWindow() == null) return;

        final View rootView = getWindow().findViewById(android.R.id.content);
        if (rootView != null) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.track(HgActivity.this, "g_c_click_blank_hg_act", "type", type);
                }
            });
        }
    }

    /**
     * Forwarded to all three managers so whichever one owns the request can handle it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DialogManager.onActivityResult(this, requestCode, resultCode, data);
        ThirdController.onActivityResult(this, requestCode, resultCode, data);
        LayoutManager.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * LayoutManager gets the first chance: a true return keeps the activity open, and otherwise it
     * finishes and onDestroy reports the outcome.
     */
    @Override
    public void onBackPressed() {
        if (LayoutManager.handleBackPressed(this)) return;
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DialogManager.onConfigurationChanged(this, newConfig);
    }

    /**
     * Finishes at once when there is no Intent or no type extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        type = intent.getIntExtra("type", -1);
        if (type == -1) {
            finish();
            return;
        }

        DataAnalyzeUtils.callHgActivityType(this, type + "");
        bindBlankClick(type + "");
        final Parcelable data = intent.getParcelableExtra("data");
        // Type values not listed here match no case and show nothing.
        switch (type) {
            case 0:
                // Type 0: a saved auto-login account skips the UI. The flag is set, the account is
                // cached and the switch ends with no dialog; without such an account, control
                // continues into type 6.
                final SdkUser autoLoginAccount = LogTypeUtils.getAutoLoginAccount(this);
                final boolean isNeedAutoLogin = (autoLoginAccount != null);
                Logger.d("hgsdk", "V_TYPE_LOGIN isNeedAutoLogin:" + isNeedAutoLogin);
                if (isNeedAutoLogin) {
                    ConstantUtils.sIsAutoLogin = true;
                    CommonUtils.cacheAutoLogin(this, autoLoginAccount);
                    break;
                }
                ConstantUtils.sIsAutoLogin = false;
                // no auto login: falls through to the index dialog
            case 6:
                DialogManager.show(this, IndexDialog.class, DialogManager.newArgs()
                        .put("key_overlay", true)
                        .put("data", data));
                break;
            case 1:
            case 11:
                showRelatedDialog(data);
                break;
            case 2:
                // The pay layout is shown only when a login result exists; otherwise nothing is
                // shown.
                if (Global.getInstance().getLoginResult() != null) {
                    LayoutManager.show(this, PayIndexLayout.class, LayoutManager.newArgs()
                            .put("key_overlay", true).put("data", data));
                }
                break;
            case 3:
                EmailAuthApi.thirdLogin(this, intent.getIntExtra("third", 0));
                break;
            case 4:
                CommonUtils.loginBind(this, intent.getIntExtra("third", 0));
                break;
            case 5:
                EmailAuthApi.thirdBind(this, intent.getIntExtra("third", 0));
                break;
            case 7:
                DialogManager.show(this, SuidPsdLogin.class, DialogManager.newArgs()
                        .put("key_overlay", true).put("isLogin", isLoginFlow));
                break;
            case 8:
                DialogManager.show(this, AccountBindDialog.class, DialogManager.newArgs()
                        .put("key_overlay", true));
                break;
            case 9:
                DialogManager.show(this, AccountPsdLogin.class, DialogManager.newArgs()
                        .put("key_overlay", true));
                break;
            case 10:
                // A non-empty login history opens the history dialog; a null or empty one opens
                // the index dialog, here without the data parcel.
                ArrayList<SdkUser> userList = CommonUtils.getHistoryUserList(this);
                if (userList != null && userList.size() > 0) {
                    DialogManager.show(this, LoginHistoryDialog.class, DialogManager.newArgs()
                            .put("key_overlay", true));
                } else {
                    DialogManager.show(this, IndexDialog.class, DialogManager.newArgs()
                            .put("key_overlay", true));
                }
                break;
            case 12:
                // isOut defaults to false, and cpUid is null when the launch did not set them.
                DialogManager.show(this, XsollaIndexDialog.class, DialogManager.newArgs()
                        .put("key_overlay", true)
                        .put("data", data)
                        .put("isOut", intent.getBooleanExtra("isOut", false))
                        .put("cpUid", intent.getStringExtra("cpUid")));
                break;
            case 13:
                CommonUtils.bindEmail(this, Global.getInstance().getOnBindEmailListener());
                break;
        }
    }

    /**
     * The managers are torn down first, then the outcome is reported according to the type.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogManager.onDestroy(this);
        ThirdController.onDestroy(this);
        LayoutManager.onDestroy(this);

        final LoginResult2 loginResult = Global.getInstance().getLoginResult();
        switch (type) {
            case 0:
            case 6:
            case 10:
            case 11: {
                // Types 0, 6, 10 and 11 mark the start-login step as shown whether or not login
                // succeeded.
                FlowStateManager.getInstance().markShown(FlowState.START_LOGIN);
                // With a login result, the user cache is updated. When silent login is off and the
                // login tip has not been shown yet, a LoginTipDialog is shown and the method
                // returns, so noticeLoginResult is not called here in that case.
                if (loginResult != null) {
                    Global.getInstance().updateLoginUserCache();

                    if (!GlobalConfig.getConfig().isSilentLogin()) {
                        if (!FlowStateManager.getInstance().isShown(FlowState.SHOW_LOGIN_TIP)) {
                            new LoginTipDialog().show();
                            return;
                        }
                        // Reached only when the login-tip state is already marked shown; the login
                        // result is then reported below.
                        FlowStateManager.getInstance().markShown(FlowState.SHOW_LOGIN_TIP);
                    }

                    Global.getInstance().noticeLoginResult();
                } else if (Global.getInstance().isLoginClose()) {
                    Global.getInstance().noticeLoginResultWithoutSuccess(4, "close");
                } else {
                    Analytics.track(this, "g_c_activity_destroy", this.getClass().getCanonicalName());
                    Global.getInstance().noticeLoginResultWithoutSuccess(5, "unknown");
                }
                break;
            }
            // Type 1 reports the bind result. Type 11, although it opens the same related dialog
            // in onCreate, goes through the login branch above.
            case 1: {
                Global.getInstance().noticeBindResult();
                break;
            }
        }
    }

    /**
     * Forwarded to the three managers in the same order as the other callbacks.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DialogManager.onNewIntent(this, intent);
        ThirdController.onNewIntent(this, intent);
        LayoutManager.onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DialogManager.onPause(this);
        ThirdController.onPause(this);
        LayoutManager.onPause(this);
    }

    /**
     * Permission results reach all three managers after the framework call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DialogManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        ThirdController.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        LayoutManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Resume, like pause, is forwarded so the open dialogs and layouts see the activity's state
     * change.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DialogManager.onResume(this);
        ThirdController.onResume(this);
        LayoutManager.onResume(this);
    }
}
