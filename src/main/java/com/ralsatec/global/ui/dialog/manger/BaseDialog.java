/*
 * A full-screen, translucent Dialog base. onCreate inflates a layout only when getLayoutId is
 * nonzero, then runs seven empty hooks in a fixed order. The first show calls onShown and then
 * onShowDialog. Arguments arrive through any of four setters that share one store. Every close
 * path goes through DialogManager.close. performDestroy runs once: it hides the loading dialog,
 * drops pending handler posts and then calls onDestroy. Several fields and methods are aliases of
 * one another.
 */
package com.ralsatec.global.ui.dialog.manger;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.ralsatec.global.ui.dialog.LoadingDialog;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ResUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every SDK dialog. DialogManager builds it through the (Activity) constructor, hands it
 * the arguments, then shows it: onCreate inflates getLayoutId() and runs the view and sizing
 * hooks, show runs onShown/onShowDialog once.
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    /**
     * activity, mActivity and context hold the same Activity, and handler and mHandler are the
     * same main-looper Handler.
     */
    protected Activity activity;
    protected Activity mActivity;
    protected Activity context;
    protected Handler handler;
    protected Handler mHandler;
    /**
     * Starts empty, so getArg works before any argument is stored.
     */
    private Map<String, Object> args = new HashMap<>();
    private LoadingDialog loadingDialog;
    /**
     * shown limits the show hooks to the first show, and destroyed makes performDestroy run only
     * once.
     */
    private boolean shown;
    private boolean destroyed;

    public BaseDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
        this.mActivity = activity;
        this.context = activity;
        this.handler = new Handler(Looper.getMainLooper());
        this.mHandler = handler;
        // Not cancelable, so an outside tap does not dismiss the dialog. Back goes to the
        // overridden onBackPressed.
        setCancelable(false);
    }

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int layoutId = getLayoutId();
        // A zero layout means the subclass builds its own content in initView, as BaseWebDialog
        // does, or shows none.
        if (layoutId != 0) {
            // Every resource id passes through ResUtils.id before use, here and in findView and
            // getString.
            setContentView(getLayoutInflater().inflate(ResUtils.id(activity, layoutId), null));
        }
        // Views are built and filled before the sizing hooks run. PublicTipsDialog.fill, for
        // example, runs from initViews, ahead of adjustLayout.
        initView();
        initViews();
        adjustLayout();
        initLayoutSize();
        initLayoutParams();
        setupLayout();
        updateLayout();
    }

    @Override
    public void show() {
        super.show();
        // After hideDialog followed by show, onShown and onShowDialog do not run again.
        if (!shown) {
            shown = true;
            onShown();
            onShowDialog();
        }
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void adjustLayout() {
    }

    protected void initLayoutSize() {
    }

    protected void initLayoutParams() {
    }

    protected void setupLayout() {
    }

    protected void updateLayout() {
    }

    public void initData(Map<String, Object> map) {
        store(map);
    }

    public void setArguments(Map<String, Object> map) {
        store(map);
    }

    public void setArgs(Map<String, Object> map) {
        store(map);
    }

    public void setParams(Map<String, Object> map) {
        store(map);
    }

    private void store(Map<String, Object> map) {
        // A null map keeps the earlier arguments. A non-null map replaces them by reference, not
        // by copy.
        if (map != null) args = map;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Does nothing: a dialog decides itself whether back closes it.
     */
    @Override
    public void onBackPressed() {
    }

    public void onShown() {
    }

    public void onShowDialog() {
    }

    public void onCloseDialog() {
    }

    public void onClose() {
    }

    public void onDestroy() {
    }

    final void performDestroy() {
        if (destroyed) return;
        destroyed = true;
        hideLoading();
        // Clearing the handler keeps posted work from running after destroy.
        handler.removeCallbacksAndMessages(null);
        onDestroy();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked, so a wrong T fails with ClassCastException where the result is
        // assigned.
        return (T) findViewById(ResUtils.id(activity, id));
    }

    public String getString(int id) {
        return activity.getString(ResUtils.id(activity, id));
    }

    public String getResString(int id) {
        return getString(id);
    }

    public Object getArg(String key) {
        return args.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getArg(String key, T def) {
        Object value = args.get(key);
        // Returns def when the key is missing or the stored value is not of def's class. For
        // example, getArg("more_tourist", "") with an Integer stored returns "". With a null def,
        // any stored value is returned.
        if (value == null || (def != null && !def.getClass().isInstance(value))) return def;
        return (T) value;
    }

    public Object getParam(String key) {
        return args.get(key);
    }

    public String getStringParam(String key, String def) {
        return getArg(key, def);
    }

    public DialogManager.DialogArgs<String, Object> getArgs() {
        // Copies the entries into a new DialogArgs, so a caller can add keys without touching this
        // dialog's map. IndexDialog does this when it adds key_overlay.
        DialogManager.DialogArgs<String, Object> copy = DialogManager.newArgs();
        copy.toMap().putAll(args);
        return copy;
    }

    public DialogManager.DialogArgs<String, Object> newArguments() {
        return DialogManager.newArgs();
    }

    public DialogManager.DialogArgs<String, Object> createParams() {
        return DialogManager.newArgs();
    }

    /**
     * Worked out from the screen, not from measured views, so it holds while views are built.
     */
    public int getDialogWidth() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // Sizes use the screen's short side, so a 1080x2340 screen gives 972 by 810 in either
        // orientation.
        return (int) (shortSide * 0.9f);
    }

    public int getDialogHeight() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        return (int) (shortSide * 0.75f);
    }

    public int getLayoutWidth() {
        return getDialogWidth();
    }

    public int getLayoutHeight() {
        return getDialogHeight();
    }

    public int dp2px(float dp) {
        return CommonUtils.dp2px(activity, dp);
    }

    public int dpToPx(float dp) {
        return dp2px(dp);
    }

    public void showLoading() {
        showProgress(null, false, null);
    }

    public void showProgress(CharSequence msg, boolean cancelable, DialogInterface.OnCancelListener listener) {
        // One LoadingDialog is reused until hideLoading. Each call resets cancelable and the
        // listener, while a null msg keeps any earlier title.
        if (loadingDialog == null) loadingDialog = new LoadingDialog(activity);
        if (msg != null) loadingDialog.setTitle(msg.toString());
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setOnCancelListener(listener);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Dropping the instance means the next showProgress starts with an empty title.
            loadingDialog = null;
        }
    }

    public void showMessage(CharSequence msg) {
        showToast(msg);
    }

    public void showToast(CharSequence msg) {
        CommonUtils.showToast(activity, msg == null ? null : msg.toString(), Toast.LENGTH_SHORT);
    }

    public void showTip(CharSequence msg) {
        showToast(msg);
    }

    public void close() {
        // Every close alias ends the dialog through the manager rather than through
        // Dialog.dismiss.
        DialogManager.close(this);
    }

    public void closeDialog() {
        close();
    }

    public void dismissDialog() {
        close();
    }

    public void finish() {
        close();
    }

    public void hideDialog() {
        // hide only makes the dialog invisible, and the dialog keeps its state and its place with
        // the manager.
        hide();
    }

    public void handleBack() {
        // Back navigation is left to DialogManager.goBack for this activity.
        DialogManager.goBack(activity);
    }

    public Activity getActivity() {
        return activity;
    }
}
