/*
 * Base MVP activity that gathers shared screen chrome and helpers for its subclasses. onCreate
 * builds the CustomDialogUtils helper, and every alert, error and loading dialog method delegates
 * to it, so those methods need super.onCreate to have run first. The toolbar field is filled only
 * by the initToolbar variants, which look up fixed basicres layout ids. A single ProgressDialog
 * lives in the progress field: it is replaced on each show and dismissed in onDestroy. Status bar
 * colouring and keyboard detection branch on API level through StatusBarUtils, and the navigation
 * helpers build explicit or action-based intents with optional extras.
 */
package com.misaza.time.wallet.basiclib.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.misaza.time.wallet.basiclib.R;
import com.misaza.time.wallet.basiclib.util.CustomDialogUtils;
import com.misaza.time.wallet.basiclib.util.StatusBarUtils;
import com.misaza.time.wallet.heromvp.presenter.Presenter;
import com.misaza.time.wallet.heromvp.view.TimeMvpActivity;

public abstract class TimeBaseActivity<P extends Presenter> extends TimeMvpActivity<P> {


    /**
     * Holds only the most recent dialog from showProgressDialog. It stays null until the first
     * call.
     */
    protected ProgressDialog progress;
    protected View divLine;
    /**
     * Null until an initToolbar method runs. setToolbarColor and setToolbarResource check for null
     * and silently do nothing before then.
     */
    protected Toolbar toolbar;
    /**
     * Assigned in onCreate. Any dialog helper called before that point would dereference null.
     */
    protected CustomDialogUtils customDialogUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created right after super.onCreate, so subclasses can show dialogs from their own
        // onCreate once they call super.
        customDialogUtils = new CustomDialogUtils(this);
        StatusBarUtils.setTranslucentStatusBar(this, true);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the window is destroyed would outlive it, so it is dismissed
        // first. The null check covers activities that never showed one.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Hooks each subclass must implement. This class declares them but never calls them itself.
     */
    protected abstract void bindViews();

    protected abstract void setListener();

    protected abstract void init();

    public void setToolbarColor(int color) {
        if(toolbar != null) {
            toolbar.setBackgroundColor(color);
        }
    }

    public void setToolbarResource(int resId) {
        if(toolbar != null) {
            toolbar.setBackgroundResource(resId);
        }
    }

    public void setStatusbarColor(int color) {
        // Delegates to setStatusStyleColor, which picks the Lollipop window path or the KitKat
        // StatusBarUtils path and changes nothing on older versions.
        setStatusStyleColor(color);
    }

    public void setStatusbarResource(int resId) {
        setStatusStyleResource(resId);
    }

    public interface KeyboardListener {

        /**
         *
         * @param isKeyboardShow  键盘是否显示
         * @param keyboardHeight  展现的键盘高度
         */
        public void onKeyboardChanged(boolean isKeyboardShow, int keyboardHeight);
    }


    /**
     * 注册Activity布局视图变化监听器，用于检测键盘的弹出
     * 判断键盘是否显示时，需要减去虚拟按键和状态栏的高度
     */
    public final void setKeyboardListener(final KeyboardListener listener) {
        // Uses the content view because its tree observer fires on every layout pass, including
        // when the soft keyboard resizes the window.
        final View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // The Rect is reused on every callback to avoid allocating one per layout pass.
            // keyboardShown starts false, so no callback fires until the keyboard first counts as
            // shown.
            private final Rect visibleFrame = new Rect();
            private boolean keyboardShown;
            @Override
            public void onGlobalLayout() {
                contentView.getWindowVisibleDisplayFrame(visibleFrame);
                // Root height minus the visible frame height is the covered area. For example, a
                // root of 1920 with a visible frame from top 72 to bottom 1000 gives 1920 - 928 =
                // 992.
                int keyboardHeight = contentView.getRootView().getHeight() - (visibleFrame.bottom - visibleFrame.top);
                // With a status bar of 72 and a navigation bar of 144, the threshold is 50 + 144 +
                // 72 = 266. So 992 counts as shown, while a hidden keyboard (frame 72 to 1776)
                // leaves 1920 - 1704 = 216, which is below it.
                boolean showKeyboard = false;

                //除去navigationBar和statusBar的高度后，判断键盘是否显示
                if (keyboardHeight > 50 + getNavigationBarHeight() + getStatusBarHeight()) {
                    showKeyboard = true;
                }

                //在键盘显示切换状态时通知监听者
                if (showKeyboard == keyboardShown) {
                    return;
                }
                // Layouts that keep the same state return early. A height change while the
                // keyboard stays shown is therefore never reported; only show/hide transitions
                // are.
                keyboardShown = showKeyboard;
                listener.onKeyboardChanged(keyboardShown, keyboardHeight);
            }
        };
        //注册观察者
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }


    /**
     * 获取状态栏高度
     */
    protected int getStatusBarHeight() {
        // Both height getters return 0 below KitKat, which lowers the keyboard threshold in
        // setKeyboardListener to just 50 pixels.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            return StatusBarUtils.getStatusBarHeight(this);
        }
        return 0;
    }


    /**
     * 获取虚拟按键的高度
     */
    protected int getNavigationBarHeight() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            return StatusBarUtils.getNavigationBarHeight(this);
        }
        return 0;
    }

    /**
     * 5.0以下全局设置透明状态栏
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {
        // Acts only on API 19 and 20. On Lollipop and later the status bar is coloured through
        // setStatusStyleColor instead, and older versions have no translucent flag.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            return;
        }
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Only the translucent-status bit is set or cleared, leaving the other window flags
            // intact. setAttributes must be called afterwards for the change to reach the window.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    /**
     * 设置状态栏颜色
     * {@link #setStatusStyleColor(int)}
     * {@link #setStatusStyleResource(int)}
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void setStatusStyleColor(int color) {
        // On Lollipop and later the window must draw system bar backgrounds for setStatusBarColor
        // to take effect. KitKat goes through StatusBarUtils, and below KitKat the call does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setStatusBarColor(this,color,0.0F);
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void setStatusStyleResource(int resourceColorId) {

        // Same branches as setStatusStyleColor, except the colour resource id is first resolved
        // through getResources().getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(resourceColorId));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(resourceColorId), 0.0F);
        }
    }
    /**
     * 获取页面名
     */
    protected String getPageName() {
        // Default returns an empty name unless a subclass overrides it.
        return "";
    }

    /**
     * 返回页面参数
     */
    protected String getPageEventParams() {
        return "@0";
    }


    @Override
    public void onBackPressed() {
        // onBack runs before the default back handling, so a subclass override sees every back
        // press even when the activity then closes.
        onBack();
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
            // super.onBackPressed can throw IllegalStateException, such as when fragment state was
            // already saved. In that case the activity is closed directly with finish.
            finish();
        }
    }

    protected void onBack() {

    }

    protected int getInsertTop() {
        return 0;
    }


    /**
     * 初始化Toolbar
     * {@link #initToolbar(int)}
     * <p/>
     * {@link #initToolbar(String)}
     */
    public void initToolbar(int titleRes) {
        // The content view must already be set and must contain the basicres toolbar, title and
        // back ids, or the lookups return null and setText throws. The back button calls finish
        // directly, so onBack is not run for it.
        toolbar =  (Toolbar) findViewById(R.id.basicres_toolbar);
        TextView tvTitle = (TextView) findViewById(R.id.basicres_tv_toolbar_title);
        ImageButton ivBack = (ImageButton) findViewById(R.id.basicres_iv_back);
        tvTitle.setText(titleRes);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Same as initToolbar(int), but takes literal title text instead of a string resource.
     */
    public void initToolbar(String title) {
        toolbar =  (Toolbar) findViewById(R.id.basicres_toolbar);
        TextView tvTitle = (TextView) findViewById(R.id.basicres_tv_toolbar_title);
        ImageButton ivBack = (ImageButton) findViewById(R.id.basicres_iv_back);
        tvTitle.setText(title);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void initToolbarWithRightOperation(@StringRes int titleRes, @DrawableRes int iconRes, View.OnClickListener onClickListener) {
        toolbar =  (Toolbar) findViewById(R.id.basicres_toolbar);
        TextView tvTitle = (TextView) findViewById(R.id.basicres_tv_toolbar_title);
        ImageButton ivBack = (ImageButton) findViewById(R.id.basicres_iv_back);
        tvTitle.setText(titleRes);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Only this variant makes the right-hand icon visible. The other initToolbar methods leave
        // it as the layout declares it.
        ImageView ivOperation = (ImageView) findViewById(R.id.basicres_iv_right_operation);
        ivOperation.setVisibility(View.VISIBLE);
        ivOperation.setImageResource(iconRes);
        ivOperation.setOnClickListener(onClickListener);

    }

    public Toolbar getToolbar() {
        return toolbar;
    }
    /**
     * 默认dialog
     * @param title
     *  dialog标题
     */
    public Dialog showAlertDialog(CharSequence title, CharSequence message) {
        // The showAlertDialog overloads pass straight through to customDialogUtils and return
        // whatever Dialog it builds.
        return customDialogUtils.showAlertDialog(title, message);
    }

    public Dialog showAlertDialog(CharSequence title, CharSequence message, CharSequence confirmButtonText, DialogInterface.OnClickListener confirmButtonListener) {
        return customDialogUtils.showAlertDialog(title, message, confirmButtonText, confirmButtonListener);
    }
    public Dialog showAlertDialog(CharSequence title, CharSequence message, CharSequence confirmButtonText, DialogInterface.OnClickListener confirmButtonListener, CharSequence cancelButtonText, DialogInterface.OnClickListener cancelButtonListener) {
        return customDialogUtils.showAlertDialog(title, message,confirmButtonText,confirmButtonListener,cancelButtonText,cancelButtonListener);
    }

    /**
     * Unlike the other alert overloads this one is protected, and it adds a singleSelectedItem
     * argument that is forwarded unchanged.
     */
    protected Dialog showAlertDialog(CharSequence title, CharSequence message, int singleSelectedItem, CharSequence confirmButtonText, DialogInterface.OnClickListener confirmButtonListener, CharSequence cancelButtonText, DialogInterface.OnClickListener cancelButtonListener) {
        return customDialogUtils.showAlertDialog(title,message,singleSelectedItem,confirmButtonText,confirmButtonListener,cancelButtonText,cancelButtonListener);
    }

    public Dialog showAlertDialog(CharSequence title, CharSequence message, CharSequence positiveText, DialogInterface.OnClickListener positiveListener, CharSequence negativeText, DialogInterface.OnClickListener negativeListener, boolean isOutsideCancel, boolean isBackCancel) {
        return customDialogUtils.showAlertDialog(title,message,positiveText,positiveListener,negativeText,negativeListener,isOutsideCancel,isBackCancel);
    }


    /**
     * {@link #showErrorDialog(String)}
     */
    public Dialog showErrorDialog(int messageRes) {
        // Resolves the string resource here, then takes the same path as the String overload.
        return customDialogUtils.showErrorDialog(getResources()
                                                         .getString(messageRes));
    }


    public Dialog showErrorDialog(String errorMsg) {
        return customDialogUtils.showErrorDialog(errorMsg);
    }


    /**
     * {@link #showLoadingDialog(Context, String, boolean)}
     * <p/>
     * 实现loading过程dialog
     */

    public Dialog showLoadingDialog(Context context, int messageRes) {
        // Resolves the text and reuses the String overloads with isCanBack defaulting to false.
        // The context argument is only passed along; the dialog itself comes from
        // customDialogUtils.
        return showLoadingDialog(context, getResources().getString(messageRes), false);
    }

    public Dialog showLoadingDialog(Context context, int messageRes, boolean isCanBack) {
        return showLoadingDialog(context, getResources().getString(messageRes), isCanBack);
    }

    public Dialog showLoadingDialog(Context context, int messageRes, boolean isCanOutside, boolean isCanBack) {
        // This overload forwards the raw resource id together with both cancel flags, and does not
        // use the context.
        return customDialogUtils.showLoadingDialog(messageRes, isCanOutside, isCanBack);
    }

    public Dialog showLoadingDialog(Context context, String message) {
        // Defaults isCanBack to false before delegating.
        return showLoadingDialog(context, message, false);
    }

    public Dialog showLoadingDialog(Context context, String message, boolean isCanBack) {
        return customDialogUtils.showLoadingDialog(message, isCanBack);
    }

    public void dismissLoadingDialog() {
        customDialogUtils.dismissLoadingDialog();
    }

    /**
     * {@link #showShortToast(String)}
     * 短时toast提示
     */

    public void showShortToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }



    public void showShortToast(int message) {
        // getString throws Resources.NotFoundException if the id does not exist.
        Toast.makeText(this, getString(message), Toast.LENGTH_SHORT).show();
    }

    /**
     * {@link #showLongToast(String)}
     * 长时toast提示
     */

    protected void showLongToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    protected void showLongToast(int message) {
        Toast.makeText(this, getString(message), Toast.LENGTH_LONG).show();
    }

    /**
     * {@link #showProgressDialog(String)}
     * <p/>
     * 默认ProgressDialog显示
     */
    protected void showProgressDialog(String message) {
        // Each call creates a new dialog and replaces the field, so dismissProgressDialog reaches
        // only the most recent one; one still showing is dismissed first.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        progress = new ProgressDialog(this);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setMessage(message);
        progress.show();
    }

    /**
     * 关闭showProgressDialog
     */
    protected void dismissProgressDialog() {
        // Requires showProgressDialog to have been called first, because progress is null until
        // then.
        progress.dismiss();
    }

    protected void startActivity(Class<? extends Activity> activity) {
        // Passes a null bundle, so the intent carries no extras.
        startActivity(activity, null);
    }

    /**
     * {@link #startActivity(Class, Bundle)}
     * <p/>
     * 页面跳转函数
     */
    public void startActivity(Class<? extends Activity> activity, Bundle bundle) {
        // Builds an explicit intent for the given class. Extras are copied only when the bundle is
        // non-null.
        Intent intent = new Intent();
        intent.setClass(this, activity);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivity(intent);

    }

    /**
     * 页面隐式跳转
     */

    protected void startActivity(String action) {
        startActivity(action, null);
    }

    protected void startActivity(String action, Bundle bundle) {
        // Builds an implicit intent from the action alone. startActivity throws
        // ActivityNotFoundException if nothing on the device handles it.
        Intent intent = new Intent();
        intent.setAction(action);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivity(intent);

    }

    /**
     * {@link #startActivityForResult(Class, Bundle, int)}
     * <p/>
     * 页面跳转函数
     */
    protected void startActivityForResult(Class<? extends Activity> activity, Bundle bundle, int requestCode) {
        // Same intent as startActivity(Class, Bundle). The result comes back to onActivityResult
        // tagged with requestCode.
        Intent intent = new Intent();
        intent.setClass(this, activity);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);

    }
}
