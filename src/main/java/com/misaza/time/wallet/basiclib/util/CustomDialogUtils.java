/*
 * Shows the app's alert dialogs, loading spinners and icon toasts for one Context. The alert
 * methods build a CustomAlertDialog, add the title and each button only when that text is
 * non-empty, then show the dialog and return it. Spinners live in two fields, one for the animated
 * loading dialog and one for the transparent dialog. Each new spinner closes the one still showing
 * in the same field, and the matching dismiss method closes it later. The error dialog field keeps
 * at most one error dialog on screen at a time.
 */
package com.misaza.time.wallet.basiclib.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misaza.time.wallet.basiclib.R;
import com.misaza.time.wallet.basiclib.view.CustomAlertDialog;

public class CustomDialogUtils {

    /**
     * Shared by every showLoadingDialog and showAllLoadingDialog overload, so it holds only the
     * most recent one. dismissLoadingDialog closes whichever of them was shown last.
     */
    private Dialog loadingDialog;
    /**
     * Used only by showTransparentLoadingDialog and dismissTransparentLoadingDialog. It is
     * separate from loadingDialog, so both kinds of spinner can be open at once.
     */
    private Dialog loadingTransparentDialog;

    /**
     * Every dialog is built on this context, while toasts use its application context.
     * showAllLoadingDialog checks whether it is an Activity to choose the window type.
     */
    private Context mContext;

    /**
     * The last error dialog shown. While it is still visible, showErrorDialog returns it instead
     * of building a new one.
     */
    private CustomAlertDialog errDialog;

    public CustomDialogUtils(Context context) {
        mContext = context;
    }

    /**
     * Converts dp to pixels using the display density and truncates the result. At density 1.75, 9
     * dp gives 15.75 px, which becomes 15.
     */
    private int dpToPx(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                mContext.getResources().getDisplayMetrics());
    }

    // 判断字符串是否为空

    public static boolean isEmpty(CharSequence str) {
        // Only null and zero length count as empty. A string of spaces is not empty, so a title of
        // " " is still set.
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }

    // 关闭加载菊花
    public void dismissLoadingDialog() {
        // Does nothing when no loading dialog exists or it is already hidden. After a normal
        // dismiss the field keeps its reference, and the next call checks isShowing again.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                // dismiss 可能抛出 IllegalArgumentException
                loadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // Dropping the reference when the dialog's window is already gone makes later
                // dismiss calls skip it.
                loadingDialog = null;
            }
        }
    }

    // 关闭透明加载菊花
    public void dismissTransparentLoadingDialog() {
        if (loadingTransparentDialog != null && loadingTransparentDialog.isShowing()) {
            try {
                loadingTransparentDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // Handled the same way as in dismissLoadingDialog: if dismiss throws, the field is
                // cleared.
                loadingTransparentDialog = null;
            }
        }
    }

    // 显示只有一个确定按钮的dialog
    public Dialog showAlertDialog(CharSequence title, CharSequence msg) {
        // The single button uses the app's OK text and a null listener. The title is skipped when
        // empty, but the message is always set.
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(mContext);
        if (!isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        builder.setPositiveButton(mContext.getString(R.string.basicres_app_ok), null);
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;

    }

    /**
     * This is the only overload that sets an icon, and it always passes iconId as given. Each
     * button is added only when its name is non-empty, so passing null for both names adds neither
     * button.
     */
    public Dialog showAlertDialog(CharSequence title, CharSequence msg,
                                  int iconId,
                                  CharSequence positiveButtonName,
                                  DialogInterface.OnClickListener onClickListener,
                                  CharSequence negativeButtonName,
                                  DialogInterface.OnClickListener negativeListener) {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(mContext);
        if (!isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        builder.setIcon(iconId);

        if (!isEmpty(positiveButtonName)) {
            builder.setPositiveButton(positiveButtonName, onClickListener);
        }

        if (!isEmpty(negativeButtonName)) {
            builder.setNegativeButton(negativeButtonName, negativeListener);
        }
        Dialog alertDialog = builder.create();
        alertDialog.show();
        return alertDialog;
    }

    /**
     * 有一个确认按钮的普通对话框
     */
    public Dialog showAlertDialog(CharSequence title, CharSequence msg,
                                  CharSequence positiveButtonName,
                                  DialogInterface.OnClickListener clickListener) {
        // The positive button is added even when its name is empty, unlike the two-button
        // overloads.
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(mContext);
        if (!isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        builder.setPositiveButton(positiveButtonName, clickListener);
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Delegates with cancelable and canceledOnTouchOutside both set to true.
     */
    public Dialog showAlertDialog(CharSequence title, CharSequence msg,
                                  CharSequence positiveButtonName,
                                  DialogInterface.OnClickListener onClickListener,
                                  CharSequence negativeButtonName,
                                  DialogInterface.OnClickListener negativeListener) {
        return showAlertDialog(title, msg, positiveButtonName, onClickListener,
                negativeButtonName, negativeListener, true, true);
    }

    /**
     * 有两个按钮的普通对话框
     */
    public Dialog showAlertDialog(CharSequence title, CharSequence msg,
                                  CharSequence positiveButtonName,
                                  DialogInterface.OnClickListener onClickListener,
                                  CharSequence negativeButtonName,
                                  DialogInterface.OnClickListener negativeListener,
                                  DialogInterface.OnCancelListener onCancelListener) {
        // The cancel listener is handed to the builder as given, null included. The buttons follow
        // the same empty-name rule as the other two-button overloads.
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(mContext);
        if (!isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        if (!isEmpty(positiveButtonName)) {
            builder.setPositiveButton(positiveButtonName, onClickListener);
        }
        if (!isEmpty(negativeButtonName)) {
            builder.setNegativeButton(negativeButtonName, negativeListener);
        }
        builder.setOnCancelListener(onCancelListener);
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public Dialog showAlertDialog(CharSequence title, CharSequence msg,
                                  CharSequence positiveButtonName,
                                  DialogInterface.OnClickListener onClickListener,
                                  CharSequence negativeButtonName,
                                  DialogInterface.OnClickListener negativeListener,
                                  boolean cancelable, boolean canceledOnTouchOutside) {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(mContext);

        if (!isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);

        if (!isEmpty(positiveButtonName)) {
            builder.setPositiveButton(positiveButtonName, onClickListener);
        }
        if (!isEmpty(negativeButtonName)) {
            builder.setNegativeButton(negativeButtonName, negativeListener);
        }

        Dialog alertDialog = builder.create();
        // Both flags are applied to the created dialog just before show, so they hold for this
        // display.
        alertDialog.setCancelable(cancelable);
        alertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * 显示系统窗口类型的加载菊花(Activity 中在它自己的窗口里显示)
     */
    public Dialog showAllLoadingDialog(int msgResId, boolean cancelable) {
        // Resolves the string resource before delegating. An unknown id therefore throws before
        // any existing loading dialog is touched.
        String msg = mContext.getString(msgResId);
        return showAllLoadingDialog(msg, cancelable);
    }

    public Dialog showAllLoadingDialog(String tip, boolean cancelable) {
        // A previous spinner that is still visible is closed first; otherwise replacing the field
        // would leave it on screen with no way to dismiss it here.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // 页面需要的view
        View layout = LayoutInflater.from(mContext).inflate(
                R.layout.basicres_dialog_loading, null);
        ImageView imageView = (ImageView) layout.findViewById(R.id.basicres_img);
        TextView tipTextView = (TextView) layout
                .findViewById(R.id.basicres_tipTextView);
        // 加载动画
        Animation loadingAnimation = AnimationUtils.loadAnimation(
                mContext, R.anim.basicres_loading_anim);
        // 使用ImageView显示动画
        imageView.startAnimation(loadingAnimation);
        tipTextView.setText(tip);// 设置加载信息
        loadingDialog = new Dialog(mContext, R.style.basicres_LoadingDialog);
        // An activity shows it in its own window. Without one the overlay type lets it appear above
        // other windows (TYPE_APPLICATION_OVERLAY from O on, TYPE_SYSTEM_ALERT before), but it needs
        // the system alert window permission.
        if (!(mContext instanceof Activity)) {
            loadingDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * Looks up messageId in the context's resources and shows the toast for Toast.LENGTH_SHORT.
     */
    public void showCustomToast(int iconResId, int messageId) {
        showCustomToast(iconResId, mContext.getResources().getString(messageId));
    }

    /**
     * Same as the overload above, but passes the caller's duration through instead of the short
     * default.
     */
    public void showCustomToast(int iconResId, int messageId, int showDuration) {
        showCustomToast(iconResId, mContext.getResources().getString(messageId),
                showDuration);
    }

    /**
     * Uses Toast.LENGTH_SHORT as the duration.
     */
    public void showCustomToast(int iconResId, String toastMessage) {
        showCustomToast(iconResId, toastMessage, Toast.LENGTH_SHORT);
    }

    /**
     * 显示带图标的自定义Toast
     *
     * @param showDuration 显示时间，参考 Toast.LENGTH_LONG 或 Toast.LENGTH_SHORT
     */

    public void showCustomToast(int iconResId, String toastMessage,
                                int showDuration) {
        // Inflates a new layout on each call, so every call makes a separate toast with its own
        // view, centred with no offset.
        View layout = LayoutInflater.from(mContext).inflate(
                R.layout.basicres_layout_common_toast, null);

        ImageView iconView = (ImageView) layout
                .findViewById(R.id.basicres_iv_icon);
        iconView.setImageResource(iconResId);

        TextView messageView = (TextView) layout
                .findViewById(R.id.basicres_tv_msg);
        messageView.setText(toastMessage);

        // Built on the application context rather than mContext, so the toast is tied to the
        // application and not to an activity that may finish while it is visible.
        Toast toast = new Toast(mContext.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(showDuration);
        toast.setView(layout);
        toast.show();
    }

    // 显示错误提示 AlertDialog
    public Dialog showErrorDialog(int msgResId) {
        String msg = mContext.getString(msgResId);
        return showErrorDialog(msg);
    }

    public Dialog showErrorDialog(String msg) {
        // While the last error dialog is still visible, it is returned unchanged and the new msg
        // is ignored. Repeated errors therefore do not stack dialogs.
        if (errDialog != null && errDialog.isShowing()) {
            return errDialog;
        } else {
            // A null or empty message falls back to the generic unknown-error text.
            if (isEmpty(msg)) {
                msg = mContext.getString(R.string.basicres_error_unknown);
            }
            errDialog = new CustomAlertDialog.Builder(mContext).create();
            errDialog.setMessage(msg);
            errDialog.setPositiveButton(
                    mContext.getString(R.string.basicres_app_ok), null);
            errDialog.show();
            return errDialog;
        }

    }

    /**
     * Not cancelable, so the back key does not close it; only dismissLoadingDialog or another show
     * call does.
     */
    public Dialog showLoadingDialog(int msgResId) {
        String msg = mContext.getString(msgResId);
        return showLoadingDialog(msg, false);
    }

    public Dialog showLoadingDialog(int msgResId, boolean cancelable) {
        String msg = mContext.getString(msgResId);
        return showLoadingDialog(msg, cancelable);
    }

    /**
     * Passes both flags to the three-argument String overload. That is the only loading variant
     * that sends a broadcast when cancelled.
     */
    public Dialog showLoadingDialog(int msgResId, boolean cancelable,
                                    boolean canceledOnTouchOutside) {
        String msg = mContext.getString(msgResId);
        return showLoadingDialog(msg, cancelable, canceledOnTouchOutside);
    }

    /**
     * Shows the same content as showAllLoadingDialog but never changes the window type. The
     * context must be able to host an ordinary dialog window, as an Activity can.
     */
    public Dialog showLoadingDialog(String tip, boolean cancelable) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // 页面需要的view
        View layout = LayoutInflater.from(mContext).inflate(
                R.layout.basicres_dialog_loading, null);
        ImageView imageView = (ImageView) layout.findViewById(R.id.basicres_img);
        TextView tipTextView = (TextView) layout
                .findViewById(R.id.basicres_tipTextView);
        // 加载动画
        Animation loadingAnimation = AnimationUtils.loadAnimation(
                mContext, R.anim.basicres_loading_anim);
        // 使用ImageView显示动画
        imageView.startAnimation(loadingAnimation);
        tipTextView.setText(tip);// 设置加载信息
        loadingDialog = new Dialog(mContext, R.style.basicres_LoadingDialog);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * 显示dialog样式的菊花圈
     */
    public Dialog showLoadingDialog(String tip, boolean cancelable,
                                    boolean canceledOnTouchOutside) {
        // Like the other overloads, this first closes any loading dialog that is still visible.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // 页面需要的view
        View layout = LayoutInflater.from(mContext).inflate(
                R.layout.basicres_dialog_loading, null);
        ImageView imageView = (ImageView) layout.findViewById(R.id.basicres_img);
        TextView tipTextView = (TextView) layout
                .findViewById(R.id.basicres_tipTextView);
        // 加载动画
        Animation loadingAnimation = AnimationUtils.loadAnimation(
                mContext, R.anim.basicres_loading_anim);
        // 使用ImageView显示动画
        imageView.startAnimation(loadingAnimation);
        tipTextView.setText(tip);// 设置加载信息
        loadingDialog = new Dialog(mContext, R.style.basicres_LoadingDialog);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // 可取消时，取消后关闭菊花并发送广播
        if (cancelable) {
            loadingDialog
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // This reads the field, not the dialog argument. If a newer loading
                            // dialog has replaced it by then, the newer one is dismissed.
                            loadingDialog.dismiss();
                            Intent intent = new Intent(
                                    "com.netease.ntespm.action.autologin_loading");
                            mContext.sendBroadcast(intent);
                        }
                    });
        }
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingDialog.show();
        return loadingDialog;
    }

    /**
     * Uses the same layout as showCustomToast, with the icon hidden, the message centred and 10 px
     * of extra line spacing.
     */
    public void showNoIconCustomToast(String toastMessage, int showDuration) {
        View layout = LayoutInflater.from(mContext).inflate(
                R.layout.basicres_layout_common_toast, null);

        ImageView iconView = (ImageView) layout
                .findViewById(R.id.basicres_iv_icon);
        iconView.setVisibility(View.GONE);

        TextView messageView = (TextView) layout
                .findViewById(R.id.basicres_tv_msg);
        messageView.setText(toastMessage);
        messageView.setLineSpacing(10, 1);
        messageView.setGravity(Gravity.CENTER);

        LinearLayout toastLayout = (LinearLayout) layout
                .findViewById(R.id.basicres_layout_toast);
        // Padding is 10 dp left and right and 9 dp top and bottom. A minimum height of 0 lets the
        // toast shrink to fit the text.
        toastLayout.setPadding(dpToPx(10), dpToPx(9), dpToPx(10), dpToPx(9));
        toastLayout.setMinimumHeight(0);

        Toast toast = new Toast(mContext.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(showDuration);
        toast.setView(layout);
        toast.show();
    }

    // 显示透明菊花
    public Dialog showTransparentLoadingDialog(boolean cancelable) {
        // Only the transparent field is touched, so an animated loading dialog stays open.
        if (loadingTransparentDialog != null && loadingTransparentDialog.isShowing()) {
            loadingTransparentDialog.dismiss();
        }

        View layout = LayoutInflater.from(mContext).inflate(
                R.layout.basicres_dialog_transparent_loading, null);
        // No tip text or animation is set here; the layout and style provide the whole look.
        loadingTransparentDialog = new Dialog(mContext, R.style.basicres_LoadingDialogTransparent);
        loadingTransparentDialog.setCancelable(cancelable);
        loadingTransparentDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingTransparentDialog.show();
        return loadingTransparentDialog;
    }
}
