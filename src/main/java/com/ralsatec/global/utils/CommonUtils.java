/*
 * Static helpers for the SDK's login screens: they build rounded backgrounds and logo or channel
 * icons, work out masked display names, and run the login flow once credentials have been checked.
 * Every login path funnels through one of the two loginNext overloads into onLoginSuccess, which
 * stores the result on Global and picks the follow-up dialog that DialogManager shows. These paths
 * are a third-party callback (checkThirdData, loginThird), a cached account (cacheAutoLogin) and
 * an intent result (onLoginBack, onAutoLoginBack). The methods share static state: one loading
 * dialog that showLoadingProgress creates and dismissLoadingProgress clears, the purchase retry
 * timer, the logo names and a cached signing-certificate hash. On the automatic-login paths, a
 * failure dismisses the loading dialog and reopens IndexDialog so the user can log in by hand.
 */
package com.ralsatec.global.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.account.EmailAuthApi;
import com.ralsatec.global.analyze.Analytics;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.bean.NotifyOrderFailPurchase;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.config.ApiConfig;
import com.ralsatec.global.config.ParamKeys;
import com.ralsatec.global.domain.ApiResponse;
import com.ralsatec.global.domain.ConfigResult;
import com.ralsatec.global.domain.LoginResult2;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.http.ResponseCallback;
import com.ralsatec.global.oversea.PurchaseTable;
import com.ralsatec.global.register.RegisterManager;
import com.ralsatec.global.session.SessionHelper;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.message.TipMessage;
import com.ralsatec.global.ui.dialog.AccountCancellatingTipDialog;
import com.ralsatec.global.ui.dialog.BindDialog;
import com.ralsatec.global.ui.dialog.EmailBindDialog;
import com.ralsatec.global.ui.dialog.IndexDialog;
import com.ralsatec.global.ui.dialog.LoadingDialog;
import com.ralsatec.global.ui.dialog.MoreTouristDialog;
import com.ralsatec.global.ui.dialog.RelationDialog;
import com.ralsatec.global.ui.dialog.SaveAccountDialog;
import com.ralsatec.global.ui.dialog.email.EmailSendVerifyCodeDialog;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
    /**
     * Used as the source label on the loading-dialog show and dismiss analytics events.
     */
    private static final String TAG = "CommonUtils";
    /**
     * Bound to the main looper; runOnMainThread posts to it when it is called off the main thread
     * with a context that is not an Activity.
     */
    private static Handler sMainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Set from RegisterManager's default when the class loads, but setImageLogo recomputes it on
     * every call, so this first value only matters until that first call.
     */
    private static String sLogoName = RegisterManager.getInstance().getDefaultLogo();
    /**
     * An empty value means there is no override; setLogoWithName fills it and setImageLogo prefers
     * it over the default logo.
     */
    private static String sUserSetLogoName = "";
    /**
     * Stays null until getSignMd5Str finishes a lookup. After that it holds the hex digest, or ""
     * when the package was not found, and later calls return it without reading the package again.
     */
    private static String pkgHash = null;

    /**
     * 加载对话框
     */
    private static LoadingDialog loadingDialog = null;

    /**
     * Holds the single purchase-retry timer. checkPurchaseTable replaces it and
     * stopCheckPurchaseTable cancels it and sets it to null, so this field never tracks more than
     * one running timer.
     */
    private static Timer checkPurchaseTableTimer = null;


    /**
     * 背景色
     * @param context 上下文
     * @param strokeColor 边框色
     * @param solidColor 控件色
     * @param radiusSize 圆角弧度
     * @return 圆角背景
     */
    public static GradientDrawable createRoundDrawable(Context context, String strokeColor, String solidColor, float radiusSize) {
        GradientDrawable drawable = new GradientDrawable();// 创建drawable
        drawable.setShape(GradientDrawable.RECTANGLE);
        // radiusSize is used as raw pixels; unlike the stroke width, it is not passed through
        // dp2px.
        drawable.setCornerRadius(radiusSize);
        // The stroke is 1dp converted to pixels. Both colour strings go through Color.parseColor,
        // which accepts forms like "#RRGGBB" and throws IllegalArgumentException for anything it
        // cannot parse; this method does not catch that.
        drawable.setStroke(dp2px(context, 1), Color.parseColor(strokeColor));
        drawable.setColor(Color.parseColor(solidColor));
        return drawable;
    }

    /**
     * Multiplies by the display density and adds 0.5 before the int cast truncates, which rounds
     * positive results to the nearest pixel; for example, 1dp at density 2.75 gives 2.75 + 0.5 =
     * 3.25, which becomes 3.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 读取第三方账号的显示名字
     *
     * @param context 上下文
     * @param sdkUser 账号
     * @return 显示名字
     */
    public static String getThirdDisplayName(Context context, SdkUser sdkUser) {
        // Chooses the name in this order: the user's username, then a name stored through
        // ConfigUtil under the account, then the masked account. sdkUser.account must be non-null
        // once the first two are empty.
        String thirdUserName = sdkUser.username;
        if (TextUtils.isEmpty(thirdUserName)) {
            thirdUserName = ConfigUtil.getThirdDisplayName(context, sdkUser.account);
            if (TextUtils.isEmpty(thirdUserName)) {
                // Accounts of seven characters or fewer are shown as they are. Longer ones keep
                // the first three characters, put four asterisks in place of characters 3 to 6,
                // and keep the rest from index 7; for example, "1234567890" becomes "123****890".
                if (sdkUser.account.length() <= 7) {
                    thirdUserName = sdkUser.account;
                } else {
                    thirdUserName = sdkUser.account.substring(0, 3) + "****" + sdkUser.account.substring(7);
                }
            }
        }
        return thirdUserName;
    }

    /**
     * 读取账号的显示名字
     *
     * @param context 上下文
     * @param sdkUser 账号
     * @return 显示名字
     */
    public static String getUserTypeName(Context context, SdkUser sdkUser) {
        // Only the five listed channel types go through getThirdDisplayName. Every other type,
        // tourist included, masks the account directly and never looks at the username.
        if (sdkUser.userType == ThirdChannel.FB.getValueInt()
                || sdkUser.userType == ThirdChannel.GOOGLE.getValueInt()
                || sdkUser.userType == ThirdChannel.TWITTER.getValueInt()
                || sdkUser.userType == ThirdChannel.LINE.getValueInt()
                || sdkUser.userType == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
            return getThirdDisplayName(context, sdkUser);
        } else {
            if (sdkUser.account.length() <= 7) {
                return sdkUser.account;
            } else {
                return sdkUser.account.substring(0, 3) + "****" + sdkUser.account.substring(7);
            }
        }
    }

    /**
     * Does nothing when the TextView is null; otherwise it shows the same string that
     * getUserTypeName returns.
     */
    public static void setUserTypeName(Context context, TextView currentSelectUserType, SdkUser sdkUser) {
        if (currentSelectUserType != null) {
            currentSelectUserType.setText(getUserTypeName(context, sdkUser));
        }
    }


    //设置不同渠道的类型
    public static void setUserTypeDrawable(ImageView view, int userType) {
        // Starts from the tourist icon, so a userType that matches no branch keeps it. The values
        // 9 and 6 are compared as raw numbers rather than through ThirdChannel. Any exception, for
        // example from resolving the id, is swallowed and the ImageView keeps its current image.
        try {
            int imgId = R.drawable.hg_sdk_icon_tourist_big;
            Context context = view.getContext();
            if (userType == ThirdChannel.FB.getValueInt()) {
                imgId = R.drawable.hg_sdk_icon_facebook_big;
            } else if (userType == ThirdChannel.GOOGLE.getValueInt()) {
                imgId = R.drawable.hg_sdk_icon_google_big;
            } else if (userType == ThirdChannel.LINE.getValueInt()) {
                imgId = R.drawable.hg_sdk_icon_line_big;
            } else if (userType == ThirdChannel.TWITTER.getValueInt()) {
                imgId = R.drawable.hg_sdk_icon_twitter_big;
            } else if (userType == 9) {
                imgId = R.drawable.hg_sdk_icon_account_big;
            } else if (userType == ThirdChannel.TOURIST.getValueInt()) {
                imgId = R.drawable.hg_sdk_icon_tourist_big;
            } else if (userType == ThirdChannel.HMS_LOGIN.getValueInt()) {
                imgId = R.drawable.hg_sdk_icon_login_hms_big;
            } else if (userType == ThirdChannel.OPPO_LOGIN.getValueInt()) {
                imgId = R.drawable.hg_sdk_icon_login_oppo_big;
            } else if (userType == ThirdChannel.GAMEWITH.getValueInt()) {
                imgId = R.drawable.hg_sdk_icon_gamewith;
            } else if (userType == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
                imgId = R.drawable.hg_sdk_icon_email_login;
            } else if (userType == 6) {
                imgId = R.drawable.hg_sdk_icon_suid;
            }
            view.setImageResource(ResUtils.id(context, imgId));
        } catch (Exception e) {
        }
    }


    /**
     * 设置自定义的图片名字
     *
     * @param imageLogoName 图片名字
     */
    public static void setLogoWithName(String imageLogoName) {
        // Only stores the name; it takes effect the next time setImageLogo runs, and passing an
        // empty string brings back the RegisterManager default.
        sUserSetLogoName = imageLogoName;
    }

    /**
     * 设置Logo图片
     *
     * @param view ImageView
     */
    public static void setImageLogo(Context context, ImageView view) {
        // Recomputed on each call so that a changed default from RegisterManager is picked up,
        // while a non-empty name from setLogoWithName still wins.
        sLogoName = RegisterManager.getInstance().getDefaultLogo();
        if (!TextUtils.isEmpty(sUserSetLogoName)) {
            sLogoName = sUserSetLogoName;
        }
        try {
            // 连续点击三次显示版本号
            view.setOnClickListener(v -> {
                Object clickTag = v.getTag();
                if (clickTag == null) {
                    v.setTag(1);
                    v.postDelayed(() -> {
                        v.setTag(null);
                    }, 1000);
                } else {
                    if (clickTag instanceof Integer) {
                        int tag = (int) clickTag + 1;
                        if (tag == 3) {
                            Toast.makeText(context, "4.5.6.1", Toast.LENGTH_SHORT).show();
                        } else {
                            v.setTag(tag);
                        }
                    }
                }
            });
            Logger.d("hgsdk", "setImageLogo sLogoName1:" + sLogoName);
            // An empty name or the default logo name, with or without ".png", leaves the drawable
            // already in the layout untouched.
            if (TextUtils.isEmpty(sLogoName) || sLogoName.equals("hg_sdk_img_logo") || sLogoName.equals("hg_sdk_img_logo.png")) {
                return;
            }
            // Resource lookups use bare names, so the text after the last dot is cut off; for
            // example, "my_logo.png" becomes "my_logo" and "a.b.jpg" becomes "a.b". The check uses
            // contains, so the extension does not have to be at the end.
            if (sLogoName.contains(".png") || sLogoName.contains(".jpg")) {
                sLogoName = sLogoName.substring(0, sLogoName.lastIndexOf("."));
            }
            Logger.d("hgsdk", "setImageLogo sLogoName2:" + sLogoName);
            // Tries ResIdUtils.getId first and falls back to getDrawableId only when the drawable
            // lookup throws Resources.NotFoundException. Any other failure, including one from the
            // fallback, goes to the outer catch and is only logged.
            try {
                view.setImageDrawable(context.getResources().getDrawable(ResIdUtils.getId(context, sLogoName)));
            } catch (Resources.NotFoundException e) {
                Logger.d("hgsdk", "setImageLogo Exception1:" + e.getMessage());
                view.setImageDrawable(context.getResources().getDrawable(ResIdUtils.getDrawableId(context, sLogoName)));
            }
        } catch (Exception e) {
            Logger.d("hgsdk", "setImageLogo Exception2:" + e.getMessage());
        }
    }


    /**
     * A state extra of 0 or 3 counts as success and continues with Global's getOurLoginResult.
     * Anything else, including the default -1 when the extra is missing, only toasts the "msg"
     * extra. The context must be an Activity because of the cast.
     */
    public static void onLoginBack(Context context, Intent intent, String loginWay) {
        int state = intent.getIntExtra("state", -1);
        if (state == 0 || state == 3) {
            loginNext((Activity) context, loginWay, Global.getInstance().getOurLoginResult());
        } else {
            showToast(context, intent.getStringExtra("msg"), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Works like onLoginBack, but on failure it reopens the login index dialog before the toast;
     * cacheAutoLogin's EmailAuthApi callbacks use it.
     */
    public static void onAutoLoginBack(Activity activity, Intent intent, String loginWay) {
        int state = intent.getIntExtra("state", -1);
        if (state == 0 || state == 3) {
            loginNext(activity, loginWay, Global.getInstance().getOurLoginResult());
        } else {
            //登录失败后重新打开登录弹窗
            startLoginDialog(activity);
            showToast(activity, intent.getStringExtra("msg"), Toast.LENGTH_SHORT);
        }
    }

    /**
     *
     * @param context 上下文
     * @param bindId 登录方式
     * @param loginResult 登录结果
     * @param dialog 当前对话框
     */
    private static void loginNext(Context context, String bindId, LoginResult2 loginResult, BaseDialog dialog) {
        // The overload used when a dialog drove the login: it closes that dialog and passes
        // isAutoForce true, which onLoginSuccess reports as caller "1".
        if (dialog != null) {
            dialog.close();
        }
        onLoginSuccess((Activity) context, bindId, loginResult, true);
    }

    /**
     * The overload used by the automatic and third-party paths: it dismisses the shared loading
     * dialog first and passes isAutoForce false, which is reported as caller "0".
     */
    private static void loginNext(Activity activity, String bindId, LoginResult2 loginResult) {
        dismissLoadingProgress();
        onLoginSuccess(activity, bindId, loginResult, false);
    }

    public static void bindEmail(Activity activity, OnResultListener callback) {
        Logger.i("hgsdk", "bindEmail start");
        LoginResult2 result = Global.getInstance().getLoginResult();
        // With no current login, the callback (if one is given) receives state -2 and the
        // LOGIN_FIRST message, and no dialog is shown. When a login exists, this method never
        // invokes the callback itself.
        if (result == null) {
            if (callback != null) {
                Intent intent = new Intent();
                intent.putExtra("state", -2);
                intent.putExtra("msg", TipMessage.LOGIN_FIRST.getMessage(activity));
                callback.onResult(intent);
            }
            return;
        }
        boolean isTourist = false;
        if (result.getUserType() == ThirdChannel.TOURIST.getValueInt()) {
            isTourist = true;
        }
        Logger.i("hgsdk", "bindEmail...isTourist:" + isTourist);
        Class<? extends BaseDialog> dialogClass;
        DialogManager.DialogArgs<String, Object> dialogArgs;
        // A tourist gets RelationDialog in the tourist-relation scene. Other accounts get
        // EmailBindDialog with KEY_FORCE_BIND false, unlike the forced variant that onLoginSuccess
        // opens.
        if (isTourist) {
            Logger.d("hgsdk", "tourist bind mail");
            dialogClass = RelationDialog.class;
            dialogArgs = DialogManager.builder().put("key_overlay", true)
                    .put(ParamKeys.KEY_SCENE, ParamKeys.VALUE_TOURIST_RELATION);
        } else {
            Logger.d("hgsdk", "bind mail");
            dialogClass = EmailBindDialog.class;
            dialogArgs = DialogManager.builder().put("key_overlay", true)
                    .put(ParamKeys.KEY_FORCE_BIND, false);
        }
        DialogManager.show(activity, dialogClass, dialogArgs);
        Logger.i("hgsdk", "bindEmail end");
    }

    /**
     * 不显示游客登录时关闭游客入口，当前为游客账号时清除游客缓存
     */
    public static void setHideTourist() {
        // Does nothing while the tourist button is enabled. Otherwise it writes hgIsShowTourist as
        // 0 and, when the current login is a tourist, clears the saved config for the game; Global
        // must already hold a login result at this point.
        if (Global.getInstance().isShowTouristButton()) {
            return;
        }
        Context context = Global.getInstance().getApplicationContext();
        ConfigUtil.writeConfig2SharedPreferences(context, "hgIsShowTourist", 0);
        if (Global.getInstance().getLoginResult().getUserType() == ThirdChannel.TOURIST.getValueInt()) {
            ConfigUtil.clear(context, Global.getInstance().getGameId());
        }
    }

    // 检查交易订单
    public static void checkPurchaseTable(Activity activity) {
        // 启动30秒后检查未完成订单，之后每10分钟检查一次
        try {
            Log.d("hgsdk", "CommonUtils...checkPurchaseTable");
            // Each run reads every stored failed purchase and sends it to NOTIFY_ORDER, with
            // amount fixed at 0 and currency empty. A row is removed only when the server answers
            // with code 0, so failed or rejected notifications are tried again on the next run.
            // Exceptions are caught inside run, so one bad run does not cancel the timer.
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    try {
                        final PurchaseTable db = PurchaseTable.getInstance(activity);
                        List<NotifyOrderFailPurchase> list = db.getAllPurchases();
                        Log.d("hgsdk",
                                "CommonUtils...checkPurchaseTable...TimerTask...run...size:" + list.size());
                        if (list.size() > 0) {
                            for (final NotifyOrderFailPurchase purchase : list) {
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("status", purchase.getPurchaseState());
                                map.put("signature", purchase.getSignature());
                                map.put("data", purchase.getOriginalJson());
                                map.put("amount", 0);
                                map.put("currency", "");
                                map.put("hgOrderNum", purchase.getObfuscatedAccountId());
                                map.put("orderId", purchase.getOrderId());
                                RequestUtils.request(activity, ApiConfig.ApiEndpoint.NOTIFY_ORDER.getUrl(), map,
                                        new ResponseCallback<ApiResponse>() {

                                            @Override
                                            public ApiResponse getResponseResultObject() {
                                                return new ApiResponse();
                                            }

                                            @Override
                                            public void onSuccess(ApiResponse result, boolean fresh) {
                                                Logger.d("hgsdk",
                                                        "checkPurchaseTable...notifyOrder onSuccess code="
                                                                + result.getCode() + ", msg=" + result.getMsg());
                                                if (result.getCode() == 0) {
                                                    PurchaseTable.getInstance(activity)
                                                            .removePurchaseByOrderId(purchase.getOrderId());
                                                }
                                            }

                                            @Override
                                            public void onFailure(int code, String err) {
                                                Logger.d("hgsdk", "checkPurchaseTable...notifyOrder onFailure code="
                                                        + code + ", err=" + err);
                                            }
                                        });
                            }
                        }
                    } catch (Exception e) {
                        ErrorUtils.printExceptionInfo(e);
                    }
                }
            };
            // Cancels any earlier timer before scheduling, so repeated calls never leave two
            // timers running. The first run comes after 30000 ms and the next ones every 600000
            // ms, all on the Timer's own background thread.
            stopCheckPurchaseTable();
            checkPurchaseTableTimer = new Timer();
            checkPurchaseTableTimer.schedule(task, 30 * 1000, 10 * 60 * 1000);
        } catch (Exception e) {
            Logger.d("hgsdk", "CommonUtils...checkPurchaseTable exception:" + e.getMessage());
        }
    }

    public static void stopCheckPurchaseTable() {
        // Also works when no timer exists. Timer.cancel stops future runs but does not interrupt a
        // run already in progress.
        if (checkPurchaseTableTimer != null) checkPurchaseTableTimer.cancel();
        checkPurchaseTableTimer = null;
    }

    public static void checkThirdData(Context context, ThirdChannel channel, LoginResult result, BaseDialog dialog) {
        // Email login skips the server check: it takes the LoginResult2 already stored in the
        // "login_result" extra and continues directly through the dialog-closing loginNext.
        if (channel == ThirdChannel.EMAIL_LOGIN) {
            Logger.d("email login not need third check");
            LoginResult2 response = (LoginResult2) result.getExtra("login_result");
            DataAnalyzeUtils.track(context, "g_l_callcheck");
            loginNext(context, channel.getTag(), response, dialog);
            return;
        }
        // Other channels turn the extras into JSON, save token, openid and extra under the
        // channel's key, and then verify through THIRD_LOGIN in thirdCheck.
        String extraJson = getThirdLoginExtra(result);
        // A null LoginResult2 is passed here, so the username and password branch in
        // saveThirdLoginData is never taken on this path.
        saveThirdLoginData(context, channel, null, result, extraJson);
        DataAnalyzeUtils.track(context, "g_l_callcheck");
        thirdCheck(context, channel, result, extraJson, dialog);
    }

    /**
     * 登录
     *
     * @param loginResult 登录结果
     */
    public static void onLoginSuccess(Activity activity, String bindId, LoginResult2 loginResult, boolean isAutoForce) {
        Logger.d("hgsdk", "loginNext");
        // Maps isAutoForce to the caller string for analytics: "1" from the dialog-driven overload
        // and "0" from the automatic one.
        String caller = isAutoForce ? "1" : "0";
        DataAnalyzeUtils.loginCheckCallBack(activity, caller, bindId, "0", "1", "success");
        // Stored before any dialog is chosen, because setHideTourist and the dialogs opened below
        // read the login result from Global.
        Global.getInstance().setLoginResult(loginResult);
        LogTypeUtils.record(activity, loginResult);
        String emailBindFlag = ConfigUtil.readConfigFromSharedPreferences(activity, ParamKeys.KEY_EMAIL_BIND_FLAG);
        // In the flags: force-bind needs the global switch and bindState 0. Tourist binding is
        // needed when the stored email-bind flag is missing or "0". Saving the account applies
        // only to non-tourist new users (isNew 1) whose game already has a saved suid.
        boolean isTouristNeedForceBind = loginResult.getUserType() == ThirdChannel.TOURIST.getValueInt();
        boolean isForceBindEmail = Global.getInstance().isForceBindEmail() && loginResult.getBindState() == 0;
        boolean needTouristBind = isTouristNeedForceBind && (emailBindFlag == null || emailBindFlag.equals("0"));
        boolean needSaveAccount = !isTouristNeedForceBind && loginResult.getIsNew() == 1 && !AgreementUtils.isEmpty(
                ConfigUtil.getSuid(activity, Global.getInstance().getGameId()));
        //首次登录且关闭游客登录
        if (!Global.getInstance().isShowTouristButton()) {
            Logger.d("hgsdk", "is not show tourist");
            // Runs once per install: hgIsFirstLaunch reads 0 until it is written as 1 just below.
            // Logins other than tourist and the raw types 6 and 9 hide the tourist entry; because
            // this branch runs only when the tourist button is hidden, setHideTourist gets past
            // its early return.
            if (ConfigUtil.readConfigFromSharedPreferences(activity, "hgIsFirstLaunch", 0) == 0) {
                int userType = loginResult.getUserType();
                if ((userType != ThirdChannel.TOURIST.getValueInt())
                        && (userType != 6)
                        && userType != 9) {
                    CommonUtils.setHideTourist();
                }
                ConfigUtil.writeConfig2SharedPreferences(activity, "hgIsFirstLaunch", 1);
            }
        }
        Class<? extends BaseDialog> dialogClass;
        DialogManager.DialogArgs<String, Object> dialogArgs;
        // For a tourist, force-bind wins with RelationDialog in the bind-email scene, then
        // BindDialog when tourist binding is pending, and otherwise all dialogs are dismissed.
        if (isTouristNeedForceBind) { //游客登录
            if (isForceBindEmail) {
                Logger.d("hgsdk", "tourist bind mail");
                dialogClass = RelationDialog.class;
                dialogArgs = DialogManager.builder().put("key_overlay", true)
                        .put(ParamKeys.KEY_SCENE, ParamKeys.VALUE_BIND_EMAIL);
                DialogManager.show(activity, dialogClass, dialogArgs);
            } else if(needTouristBind){ //弹出游客绑定页面
                dialogClass = BindDialog.class;
                dialogArgs = DialogManager.builder().put("key_overlay", true).put("key_not_show", loginResult.getAccount());
                DialogManager.show(activity, dialogClass, dialogArgs);
            } else {
                DialogManager.dismiss(activity);
            }
        } else {
            // An account pending cancellation always gets AccountCancellatingTipDialog, which
            // carries the login result plus the scene for the step that should follow. For
            // example, a new user who needs both steps gets the save-account scene with bind-email
            // as the next step.
            if (loginResult.isAccountCancellation()) {
                Logger.i("hgsdk", "isAccountCancellation");
                dialogClass = AccountCancellatingTipDialog.class;
                dialogArgs = DialogManager.builder().put("global_login_result", loginResult);
                if (needSaveAccount && isForceBindEmail) {
                    Logger.d("hgsdk", "save account then bind email");
                    dialogArgs.put(ParamKeys.KEY_SCENE, ParamKeys.VALUE_SAVE_ACCOUNT)
                            .put(ParamKeys.KEY_NEXT_STEP, ParamKeys.VALUE_BIND_EMAIL);
                } else if (needSaveAccount) {
                    Logger.d("hgsdk", "save account");
                    dialogArgs.put(ParamKeys.KEY_SCENE, ParamKeys.VALUE_SAVE_ACCOUNT);
                } else if (isForceBindEmail) {
                    Logger.d("hgsdk", "bind email");
                    dialogArgs.put(ParamKeys.KEY_SCENE, ParamKeys.VALUE_BIND_EMAIL);
                }
                DialogManager.show(activity, dialogClass, dialogArgs);
            } else {
                Logger.i("hgsdk", "not isAccountCancellation");
                // Without a pending cancellation, the order is: save the account (replacing the
                // current dialog, and adding the bind-email scene when force-bind is on), then
                // forced EmailBindDialog, then dismissing everything.
                if (needSaveAccount) {
                    Logger.d("hgsdk", "save account");
                    dialogClass = SaveAccountDialog.class;
                    dialogArgs = DialogManager.builder().put("key_overlay", true)
                            .put("suid", loginResult.getSuid()).put("accessToken", loginResult.getAccessToken());
                    if (isForceBindEmail) {
                        Logger.d("hgsdk", "bind email");
                        dialogArgs.put(ParamKeys.KEY_SCENE, ParamKeys.VALUE_BIND_EMAIL);
                    }
                    DialogManager.showReplacing(activity, dialogClass, dialogArgs, true);
                } else if (isForceBindEmail) { //强制绑定
                    Logger.d("hgsdk", "bind mail");
                    dialogClass = EmailBindDialog.class;
                    dialogArgs = DialogManager.builder().put("key_overlay", true).put(ParamKeys.KEY_FORCE_BIND, true);
                    DialogManager.show(activity, dialogClass, dialogArgs);
                } else {
                    DialogManager.dismiss(activity);
                }
            }
        }
        Logger.i("hgsdk", "loginNext end");
    }

    /**
     * 验证第三方
     */
    private static void thirdCheck(Context context, ThirdChannel channel, LoginResult result, String extraJson, BaseDialog dialog) {
        // Sends userType, token, openId and the extras JSON to THIRD_LOGIN; on success it
        // continues through the dialog-closing loginNext. On failure it records analytics with
        // caller "1", then shows the error on the dialog and closes it, so this path needs a
        // non-null dialog.
        RequestUtils.request(context, ApiConfig.ApiEndpoint.THIRD_LOGIN.getUrl(),
                getParams(channel.getValueInt(), result.getAccessToken(), result.getOpenId(), extraJson),
                new ResponseCallback<LoginResult2>() {
                    @Override
                    public void onSuccess(LoginResult2 response, boolean fromCache) {
                        loginNext(context, channel.getTag(), response, dialog);
                    }

                    @Override
                    public void onFailure(int code, String err) {
                        DataAnalyzeUtils.loginCheckCallBack(context, "1", channel.getTag(), "0", "0", err);
                        dialog.showTip(err);
                        dialog.close();
                    }

                    // Supplies a LoginResult2 already filled from the third-party result, with the
                    // extras JSON as its extra info.
                    @Override
                    public LoginResult2 getResponseResultObject() {
                        return getAutoLoginResult(result, channel.getValueInt(), extraJson);
                    }
                });
    }

    public static void saveThirdLoginData(Context context, ThirdChannel channel, LoginResult2 result, LoginResult thirdResult, String extraJson) {
        // Keys are built as "hg.account.type." plus the channel value, with "openid" and "extra"
        // appended without a separator; for channel value n that gives "hg.account.type.n" for the
        // token and "hg.account.type.nopenid" for the openid. A null channel writes nothing.
        if (channel != null) {
            String baseKey = "hg.account.type." + channel.getValueInt();
            ConfigUtil.writeConfig2SharedPreferences(context, baseKey, thirdResult.getAccessToken());
            ConfigUtil.writeConfig2SharedPreferences(context, baseKey + "openid", thirdResult.getOpenId());
            ConfigUtil.writeConfig2SharedPreferences(context, baseKey + "extra", extraJson);
            // Username and password are written only for the email channel and only when a
            // LoginResult2 is passed; the callers shown here all pass null.
            if (channel.getValueInt() == ThirdChannel.EMAIL_LOGIN.getValueInt() && result != null) {
                ConfigUtil.writeConfig2SharedPreferences(context, baseKey + "username", result.getUsername());
                ConfigUtil.writeConfig2SharedPreferences(context, baseKey + "password", result.getPassword());
            }
        }
    }


    /**
     * Rebuilds a request-side result from cached fields: the token and openId are wrapped in a new
     * LoginResult, the extra string becomes the extra info and the suid argument becomes the
     * username.
     */
    public static LoginResult2 getAutoLoginResult(int channelType, String accessToken, String openId, String type, String suid) {
        LoginResult2 loginResult = new LoginResult2();
        LoginResult result = new LoginResult();
        result.setAccessToken(accessToken);
        result.setOpenId(openId);
        loginResult.setUserType(channelType);
        loginResult.setThirdResult(result);
        loginResult.setExtraInfo(type);
        loginResult.setUsername(suid);
        return loginResult;
    }

    /**
     * Same as the overload above, but it wraps a live third-party result and takes the username
     * from it.
     */
    public static LoginResult2 getAutoLoginResult(LoginResult thirdResult, int channelType, String type) {
        LoginResult2 loginResult = new LoginResult2();
        loginResult.setUserType(channelType);
        loginResult.setThirdResult(thirdResult);
        loginResult.setExtraInfo(type);
        loginResult.setUsername(thirdResult.getUsername());
        return loginResult;
    }

    /**
     * 设置参数包
     */
    public static HashMap<String, Object> getParams(int userType, String cToken, String cUid, String extra) {
        // These four keys form the request body that every THIRD_LOGIN call in this class sends.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userType", userType);
        params.put("cToken", cToken);
        params.put("cUid", cUid);
        params.put("extra", extra);
        return params;
    }

    /**
     * Reads a manifest meta-data value and turns any non-null value into a string by
     * concatenation; for example, an Integer 123 becomes "123". A missing key, missing meta-data
     * or a failed lookup returns null.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                Object value = appInfo.metaData.get(key);
                return value == null ? null : "" + value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取历史User页面信息
     *
     * @param context 上下文
     * @return List<SdkUser>
     */
    public static ArrayList<SdkUser> getHistoryUserList(Context context) {
        // Returns the account list cached under "loginSwitchAccount"; if that value cannot be read
        // as the list, the exception is caught and null is returned.
        try {
            return (ArrayList<SdkUser>) CacheStore.getInstance(context).get("loginSwitchAccount");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 自动登录失败后，清除列表中标记用户的登录信息
     *
     * @param context 上下文
     */
    public static void updateCacheUser(Context context) {
        // Clears the credentials of only the first user marked lastLogin and keeps the entry
        // itself. The list is written back even when no user matched.
        ArrayList<SdkUser> userList = getHistoryUserList(context);
        if (userList != null) {
            for (int pos = 0; pos < userList.size(); pos++) {
                SdkUser user = userList.get(pos);
                if (user.lastLogin) {
                    user.lastLogin = false;
                    user.token = "";
                    user.openId = "";
                    user.extra = "";
                    user.password = "";
                    user.username = "";
                    break;
                }
            }
            CacheStore.getInstance(context).put("loginSwitchAccount", userList);
        }
    }

    /**
     * Scans the installed packages one by one for an exact name match; any exception counts as not
     * installed. The method is synchronized on the class, the same lock that setInitFlags uses.
     */
    public static synchronized boolean isContainPkgName(Context context, String packageName) {
        try {
            List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
            if (installedPackages != null) {
                for (int pos = 0; pos < installedPackages.size(); pos++) {
                    if (installedPackages.get(pos).packageName.equals(packageName)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void touristCheck(final Context context, final ThirdChannel
            channel, LoginResult result, BaseDialog dialog) {
        // The "login_result" extra must be present. A response code of 1 closes the dialog and
        // replaces it with MoreTouristDialog carrying the server message, and no login happens.
        LoginResult2 response = (LoginResult2) result.getExtra("login_result");
        if (response.getCode() == 1) {
            if (dialog != null) {
                dialog.close();
            }
            DialogManager.showReplacing((Activity) context, MoreTouristDialog.class, DialogManager.builder().put("key_overlay", true).put("more_tourist", response.getMsg()), true);
            return;
        }
        DataAnalyzeUtils.track(context, "g_l_callcheck");
        // Saves the returned suid for the game and stamps the channel's user type on the response
        // before continuing, so onLoginSuccess sees it as a tourist login.
        ConfigUtil.saveConfigInfo(context, Global.getInstance().getGameId(), response.getSuid());
        response.setUserType(channel.getValueInt());
        loginNext(context, channel.getTag(), response, dialog);
    }

    /**
     * Runs the channel's own login UI. On success it clears SessionHelper. A tourist goes to
     * touristCheck with no dialog after dismissing the loading dialog; other channels save their
     * data and verify through THIRD_LOGIN. Every failure and cancel path dismisses the loading
     * dialog, shows a toast and reopens the index dialog.
     */
    private static void loginThird(Activity activity, ThirdChannel thirdChannel) {
        Logger.d("hgsdk", "loginThird");
        ThirdController.loginThird(activity, thirdChannel, new OnLoginListener() {

            @Override
            public void onLoginSucceed(ThirdChannel channel, LoginResult result) {
                DataAnalyzeUtils.loginCallBack(activity, "0", channel.getTag(), "0", "1", "success");
                SessionHelper.getInstance(activity).clear();
                if (channel == ThirdChannel.TOURIST) {
                    Logger.d("hgsdk", "loginThird...if TOURIST");
                    dismissLoadingProgress();
                    CommonUtils.touristCheck(activity, channel, result, null);
                } else {
                    String extraJson = getThirdLoginExtra(result);
                    saveThirdLoginData(activity, channel, null, result, extraJson);
                    Logger.d("hgsdk", "loginThird write token, empty:" + TextUtils.isEmpty(result.getAccessToken()));
                    Logger.d("hgsdk", "loginThird write getOpenId:" + result.getOpenId());
                    Logger.d("hgsdk", "loginThird write extraObj:" + extraJson);
                    DataAnalyzeUtils.track(activity, "g_l_callcheck");
                    RequestUtils.request(activity, ApiConfig.ApiEndpoint.THIRD_LOGIN.getUrl(),
                            getParams(channel.getValueInt(), result.getAccessToken(), result.getOpenId(), extraJson),
                            new ResponseCallback<LoginResult2>() {

                                @Override
                                public void onSuccess(LoginResult2 response, boolean fromCache) {
                                    Logger.d("hgsdk", "loginThird onSuccess getUsername:" + result.getUsername());
                                    loginNext(activity, channel.getTag(), response);
                                }

                                @Override
                                public void onFailure(int code, String err) {
                                    DataAnalyzeUtils.loginCheckCallBack(activity, "1", channel.getTag(), "0", "0",
                                            err);
                                    dismissLoadingProgress();
                                    showToast(activity, err, Toast.LENGTH_LONG);
                                    Logger.d("hgsdk",
                                            "cacheAutoLogin...third.login..error..code:" + code + " error:" + err);
                                    startLoginDialog(activity);
                                }

                                @Override
                                public LoginResult2 getResponseResultObject() {
                                    return getAutoLoginResult(result, channel.getValueInt(), extraJson);
                                }
                            });
                }
            }

            @Override
            public void onLoginFailed(ThirdChannel channel, String reason) {
                dismissLoadingProgress();
                Logger.d("hgsdk", "cacheAutoLogin...third.login..error..error:" + reason);
                DataAnalyzeUtils.loginCallBack(activity, "0", channel.getTag(), "0", "0", reason);
                showToast(activity, reason, Toast.LENGTH_LONG);
                startLoginDialog(activity);
            }

            @Override
            public void onLoginCancel(ThirdChannel channel) {
                dismissLoadingProgress();
                DataAnalyzeUtils.loginCallBack(activity, "0", channel.getTag(), "0", "0", "cancel");
                Logger.d("hgsdk", "cacheAutoLogin...third.login..error..cancel");
                showToast(activity, activity.getResources().getString(R.string.hg_str_login_cancle),
                        Toast.LENGTH_LONG);
                startLoginDialog(activity);
            }
        });
    }

    public static void emailSpecial(ThirdChannel channel, LoginResult2 response, LoginResult result) {
        // Only the email channel is affected: the "email" and "password" extras are copied onto
        // the response. Other channels leave it unchanged.
        if (channel == ThirdChannel.EMAIL_LOGIN) {
            String email = (String) result.getExtra("email");
            String password = (String) result.getExtra("password");
            // 邮箱登录保存邮箱和密码
            response.email = email;
            response.password = password;
        }
    }

    public static void cacheAutoLogin(Activity activity, SdkUser sdkUser) {
        try {
            // 使用缓存的账户信息自动登录
            DataAnalyzeUtils.track(activity, "cacheAutoLogin");
            Logger.d("hgsdk", "cacheAutoLogin");
            // Returns before the loading dialog is shown, so a null user leaves no dialog behind.
            if (sdkUser == null) {
                Logger.d("hgsdk", "cacheAutoLogin sdkUser is null, return");
                return;
            }
            // Shown before any request starts; each branch's callback or failure path dismisses
            // it.
            showLoadingProgress(activity);
            int type = sdkUser.userType;
            Logger.d("hgsdk", "cacheAutoLogin loginType:" + type);
            // The raw types 6 and 9, and email login, log in again through EmailAuthApi with the
            // stored credentials. Their loginWay labels are "suid", "acount" and the email tag,
            // which are passed on to onAutoLoginBack and from there to onLoginSuccess.
            if (type == 6) {
                EmailAuthApi.loginBySuid(activity, sdkUser.account, sdkUser.password, data -> {
                    dismissLoadingProgress();
                    onAutoLoginBack(activity, data, "suid");
                });
                return;
            } else if (type == 9) {
                EmailAuthApi.loginByAccount(activity, sdkUser.username, sdkUser.password,
                        data -> {
                            dismissLoadingProgress();
                            onAutoLoginBack(activity, data, "acount");
                        });
                return;
            } else if (type == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
                EmailAuthApi.loginByEmail(activity, sdkUser.username, sdkUser.password,
                        data -> {
                            dismissLoadingProgress();
                            onAutoLoginBack(activity, data, ThirdChannel.EMAIL_LOGIN.getTag());
                        });
                return;
            }
            ThirdChannel channel = ThirdChannel.create(type);
            // A stored type with no matching ThirdChannel falls back to the tourist channel.
            if (channel == null) {
                channel = ThirdChannel.TOURIST;
            }

            // Copied into finals because the response callback below captures them.
            final String token = sdkUser.token;
            final String openId = sdkUser.openId;
            final String extra = sdkUser.extra;
            final String username = sdkUser.username;
            final ThirdChannel thirdType = channel;
            // Without a cached token, THIRD_LOGIN cannot be replayed, so the channel's login UI
            // runs again. OPPO always runs it again, whatever token is stored.
            if (TextUtils.isEmpty(token)) {
                Logger.d("hgsdk", "cacheAutoLogin token is null...go...third");
                loginThird(activity, channel);
            } else if (channel.getValueInt() == ThirdChannel.OPPO_LOGIN.getValueInt()) {
                Logger.d("hgsdk", "cacheAutoLogin oppo.third.login");
                loginThird(activity, channel);
            } else {
                DataAnalyzeUtils.chooseLoginType(activity, "0", channel.getTag(), "0");
                RequestUtils.request(activity, ApiConfig.ApiEndpoint.THIRD_LOGIN.getUrl(),
                        getParams(channel.getValueInt(), token, openId, extra),
                        new ResponseCallback<LoginResult2>() {

                            @Override
                            public void onSuccess(LoginResult2 response, boolean fromCache) {
                                loginNext(activity, thirdType.getTag(), response);
                            }

                            @Override
                            public void onFailure(int code, String err) {
                                // Clears the last-login user's cached token, so the next automatic
                                // login finds an empty token and goes through loginThird instead
                                // of replaying the same token.
                                CommonUtils.autoLoginFailed(activity, code, err, thirdType);
                            }

                            @Override
                            public LoginResult2 getResponseResultObject() {
                                return getAutoLoginResult(thirdType.getValueInt(), token, openId, extra, username);
                            }
                        });
            }
        } catch (Exception e) {
            // Any exception while setting up the login dismisses the loading dialog and falls back
            // to the index dialog.
            dismissLoadingProgress();
            startLoginDialog(activity);
            e.printStackTrace();
        }
    }

    private static void autoLoginFailed(Activity activity, int code, String err, ThirdChannel channel) {
        Logger.d("hgsdk", "cacheAutoLogin...cache.login..error..code:" + code + " error:" + err);
        dismissLoadingProgress();
        CommonUtils.updateCacheUser(activity);
        DataAnalyzeUtils.loginCallBack(activity, "0", channel.getTag(), "0", "0", err);
        startLoginDialog(activity);
    }

    public static void removeTouristCacheAfterBind(Context context,String account) {
        try {
            ArrayList<SdkUser> userList = CommonUtils.getHistoryUserList(context);
            if (userList != null) {
                // Removes only the first tourist entry whose account matches and keeps every other
                // entry. The list is written back even when nothing was removed.
                for (int pos = 0; pos < userList.size(); pos++) {
                    if (userList.get(pos).userType == ThirdChannel.TOURIST.getValueInt()) {
                        if(userList.get(pos).account.equals(account)){
                            userList.remove(pos);
                            break;
                        }
                    }
                }
                CacheStore.getInstance(context).put("loginSwitchAccount", userList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示加载对话框
     */
    private static void showLoadingProgress(Context context) {
        try {
            Analytics.trackEvent(context,"g_c_show_loading", TAG);
            // Only one dialog is kept. The first call creates it with the given context; a later
            // call made before any dismiss reuses it and only resets its title. Earlier listeners
            // are cleared, and the dialog can be cancelled with back but not by touching outside
            // it.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
            } else {
                loadingDialog.setTitle(context.getString(ResUtils.id(context, R.string.hg_str_loading)));
            }
            loadingDialog.setOnCancelListener(null);
            loadingDialog.setOnDismissListener(null);
            loadingDialog.setOnKeyListener(null);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void dismissLoadingProgress() {
        try {
            if (loadingDialog != null) {
                Analytics.trackEvent(loadingDialog.getContext(),"g_c_dismiss_loading", TAG);
                loadingDialog.dismiss();
                // Set to null after dismissing, so the next showLoadingProgress builds a fresh
                // dialog with that call's context instead of reusing the old one.
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void startLoginDialog(Activity activity) {
        // Reopens the login entry dialog as an overlay; every automatic-login failure path in this
        // class ends here.
        DialogManager.show(activity, IndexDialog.class,
                DialogManager.builder().put("key_overlay", true));
    }

    public static void runOnMainThread(Context context, Runnable runnable) {
        try {
            // On the main thread the runnable runs at once, so any exception it throws is caught
            // and printed here. Off the main thread it goes to the Activity's runOnUiThread, or
            // else is posted to the main-looper handler.
            if (isRunOnMainThread()) {
                runnable.run();
            } else {
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(runnable);
                } else {
                    if (sMainThreadHandler != null) {
                        sMainThreadHandler.post(runnable);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isRunOnMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public static void showToast(Context context, final String text, final int length) {
        // A null context or empty text shows nothing. The toast is built with the application
        // context, so it does not keep a reference to the caller's Activity, and it is centred on
        // screen.
        if (context != null && !TextUtils.isEmpty(text)) {
            final Context appContext = context.getApplicationContext();
            runOnMainThread(context, new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(appContext, text, length);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        }
    }

    // 获取签名的 MD5 值
    public static String getSignMd5Str(Context context) {
        // Memoised: once set, including to "", the package is never read again.
        if (pkgHash != null) return pkgHash;
        try {
            // 获取包管理器
            PackageManager pm = context.getPackageManager();
            // 获取当前包名
            String packName = context.getPackageName();
            // Returns "" without caching it, so pkgHash stays null and the next call tries again.
            if (pm == null || packName == null) return "";
            // 获取 packageinfo
            PackageInfo packageInfo = pm.getPackageInfo(packName, PackageManager.GET_SIGNATURES);
            // 取第一个签名
            pkgHash = encryptionMD5(packageInfo.signatures[0].toByteArray());
            Logger.d("getSignMd5Str: " + pkgHash);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            pkgHash = "";
        }
        return pkgHash;
    }

    /**
     * Hex-encodes the MD5 digest. Each byte is masked with 0xFF to the range 0 to 255 and padded
     * to two digits; for example, 0x0A gives "a", which becomes "0a", and byte -1 gives "ff". A
     * 16-byte digest yields 32 characters, and if MD5 is unavailable the result is "".
     */
    public static String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest = null;
        String md5StrBuff = "";
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteStr);
            byte[] byteArray = messageDigest.digest();
            StringBuffer md5StrBuffer = new StringBuffer(byteArray.length + byteArray.length);
            for (byte aByteArray : byteArray) {
                if (Integer.toHexString(0xFF & aByteArray).length() == 1)
                    md5StrBuffer.append("0").append(Integer.toHexString(0xFF & aByteArray));
                else
                    md5StrBuffer.append(Integer.toHexString(0xFF & aByteArray));
            }
            md5StrBuff = md5StrBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5StrBuff;
    }
    public static String getThirdLoginExtra(LoginResult result) {
        // Copies every extras entry into one JSON object, with each key cast to String. An entry
        // that JSONObject.put rejects is skipped with a stack trace, and an empty map yields "{}";
        // the resulting string is what saveThirdLoginData stores and THIRD_LOGIN receives as
        // "extra".
        JSONObject json = new JSONObject();
        Map extras = result.getExtra();
        Iterator iterator = extras.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            try {
                json.put((String) entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }
    /**
     * Copies the server config into Global. Each flag is true only when its value is exactly 1, so
     * 0, 2 or any other number turns it off; for example, forceBindEmail drives the
     * isForceBindEmail checks in onLoginSuccess.
     */
    public static synchronized void setInitFlags(ConfigResult response) {
        Global global = Global.getInstance();
        global.setHelpTell(response.getHelpTell());
        global.setHelpEmail(response.getEmail());
        global.setFbFansPage(response.getFbFansPage());
        global.setUserAgrUrl(response.getUserAgrUrl());
        global.setPrivacyAgrUrl(response.getPrivacyAgrUrl());
        global.setRuleAgrUrl(response.getRuleAgrUrl());
        global.setLogoutUrl(response.getLogoutUrl());
        global.setShowFb(response.getShowFbFlag() == 1);
        global.setShowGp(response.getShowGpFlag() == 1);
        global.setShowGameWith(response.getShowGameWithFlag() == 1);
        global.setShowEmailLogin(response.getShowEmailLoginFlag() == 1);
        global.setShowQk(response.getShowQkFlag() == 1);
        global.setShowTwitter(response.getShowTwitterFlag() == 1);
        global.setShowLine(response.getShowLineFlag() == 1);
        global.setShowHmsLogin(response.getShowHmsFlag() == 1);
        global.setShowOPPOLogin(response.getShowOppoFlag() == 1);
        global.setShowUname(response.getShowUnameFlag() == 1);
        global.setShowLoginBind(response.getShowLoginBindFlag() == 1);
        global.setShowLoginSwitch(response.getShowLoginSwitchFlag() == 1);
        global.setShowAccount(response.getShowAccountFlag() == 1);
        global.setShowRegister(response.getShowRegisterFlag() == 1);
        global.setShowHelpDialog(response.getShowHelpDialogFlag() == 1);
        global.setShowProtocol(response.getShowProtocolFlag() == 1);
        global.setLoginQuickly(response.getLoginQuicklyFlag() == 1);
        global.setForceBindEmail(response.getForceBindEmailFlag() == 1);
        global.setShowMailBindCenter(response.getShowMailBindCenterFlag() == 1);
    }

       //登陆渠道绑定
    public static void loginBind(Activity activity, int bindFunc) {
        Log.d("hgsdk","bindLoginEmail..start");
        LoginResult2 result = Global.getInstance().getLoginResult();
        // With no current login, this reports -2 with the LOGIN_FIRST message through Global and
        // dismisses any open dialog.
        if (result == null) {
            Global.getInstance().noticeBindResult(-2, TipMessage.LOGIN_FIRST.getMessage(activity),0);
            DialogManager.dismiss(activity);
            return;
        }
        // Only bindFunc 16 opens the verification-code dialog with the listener below; any other
        // value goes straight to EmailAuthApi.bindChannel.
        if (bindFunc == 16) {
            DialogManager.show(activity, EmailSendVerifyCodeDialog.class,
                    DialogManager.builder().put("key_overlay", true)
                    .put("bind_listener", new OnLoginListener() {
                        @Override
                        public void onLoginSucceed(ThirdChannel channel, LoginResult result) {
                            // Reads the current login's access token when the callback fires
                            // rather than when the dialog opens, and binds the channel that the
                            // dialog reported.
                            EmailAuthApi.bindThirdAccount(activity, channel, channel.getValueInt(),
                                    Global.getInstance().getLoginResult().getAccessToken(), result);
                        }

                        @Override
                        public void onLoginFailed(ThirdChannel channel, String error) {
                            // A failure reports -2 with the error and a cancel reports -1 with no
                            // message; both then dismiss the dialog.
                            Global.getInstance().noticeBindResult(-2, error,0);
                            DialogManager.dismiss(activity);
                        }

                        @Override
                        public void onLoginCancel(ThirdChannel channel) {
                            Global.getInstance().noticeBindResult(-1, null,0);
                            DialogManager.dismiss(activity);
                        }
                    }).put("func_type", 2));
            return;
        }

        EmailAuthApi.bindChannel(activity,bindFunc);

    }

}
