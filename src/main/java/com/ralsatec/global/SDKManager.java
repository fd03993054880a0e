/*
 * A static facade for the game SDK. Most calls hand off to helpers such as LogTypeUtils,
 * EmailAuthApi, AccountSwitchUtils, HgActivity and the Global singleton, which hold the login
 * state, listeners and stored share data between calls. One shared Config instance is filled by
 * initConfiguration and then handed to every login, pay and bind entry point. The suggested order
 * is initConfiguration from the Application, then init from an Activity; init runs on the main
 * thread, is rate-limited and does nothing once GlobalInitState reports initialized. Image sharing
 * needs the host to forward onRequestPermissionsResult here, because the permission flow resumes a
 * share and chooses its retry dialogs through that callback and two static fields.
 */
package com.ralsatec.global;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import android.support.v4.app.ActivityCompat;

import com.ralsatec.global.analyze.Analytics;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.register.RegisterManager;
import com.ralsatec.global.bean.LogEntry;
import com.ralsatec.global.bean.ShareInfo;
import com.ralsatec.global.message.TipMessage;
import com.ralsatec.global.config.ApiConfig;
import com.ralsatec.global.config.ParamKeys;
import com.ralsatec.global.domain.ApiResponse;
import com.ralsatec.global.domain.LoginResult2;
import com.ralsatec.global.domain.RoleInfo;
import com.ralsatec.global.http.ResponseCallback;
import com.ralsatec.global.account.EmailAuthApi;
import com.ralsatec.global.network.NetworkInitializer;
import com.ralsatec.global.global.GlobalInitState;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.listener.IBridgeListener;
import com.ralsatec.global.listener.IDataEventListener;
import com.ralsatec.global.listener.IPermissionsPromptListener;
import com.ralsatec.global.listener.IProtocolListener;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.listener.ISkuDetailsListener;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.listener.LoginDlgShowListener;
import com.ralsatec.global.oversea.LogStore;
import com.ralsatec.global.reflect.FBUtil;
import com.ralsatec.global.reflect.FirebaseUtil;
import com.ralsatec.global.reflect.GoogleUtil;
import com.ralsatec.global.reflect.HmsUtil;
import com.ralsatec.global.reflect.OPPOUtil;
import com.ralsatec.global.reflect.TwitterUtil;
import com.ralsatec.global.reflect.VivoUtil;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.utils.AccountSwitchUtils;
import com.ralsatec.global.utils.AppJumpUtils;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.utils.FullBuryUtil;
import com.ralsatec.global.utils.LogTypeUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ParamChecker;
import com.ralsatec.global.utils.PreferenceUtils;
import com.ralsatec.global.utils.ProtocolUtils;
import com.ralsatec.global.utils.RateLimiter;
import com.ralsatec.global.utils.RequestUtils;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.utils.adid.GaidUtils;
import com.ralsatec.global.utils.adid.InstallReferrerUtils;
import com.ralsatec.global.widget.fancybuttons.DeviceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SDKManager {
    /**
     * Tag for the Log calls in this class, built from the simple class name, for example
     * "hgsdk.SDKManager".
     */
    private static final String LOG_TAG = "hgsdk." + SDKManager.class.getSimpleName();
    /**
     * The one Config for the whole process. initConfiguration copies the caller's values into it
     * instead of replacing it, so getConfig callers, Global and every login call share the same
     * object and see later updates.
     */
    private static final Config sConfig = new Config();

    /**
     * Passed to ActivityCompat.requestPermissions by lineShare and matched again in
     * onRequestPermissionsResult, so it must differ from TWITTER_REQUEST_CODE and from any code
     * the host app uses.
     */
    public static final int LINE_REQUEST_CODE = 887569;
    /**
     * Twitter counterpart of LINE_REQUEST_CODE; onRequestPermissionsResult resumes twitterShare
     * when it sees this value.
     */
    public static final int TWITTER_REQUEST_CODE = 889143;

    /**
     * Becomes true once the user confirms the retry dialog in retryRequestPermission, so a second
     * denial opens showSettingPrompt instead of another retry dialog. It is cleared by the confirm
     * button of a fresh request, by showSettingPrompt and when retryRequestPermission throws.
     */
    private static boolean sRetryRequested = false;
    /**
     * Only the last listener given to requestSharePermission is kept, and a new request replaces
     * it. It gets onResult(0) on the permanent-denial toast path and again when the settings
     * prompt is dismissed.
     */
    private static IPermissionsPromptListener sPermissionListener = null;

    /**
     * Returns whatever ProtocolUtils reports from showing the protocol dialog for the given
     * language.
     */
    public static boolean ShowProtocolDialog(Activity activity, String language) {
        return ProtocolUtils.showProtocolDialog(activity, language);
    }

    /**
     * Runs on the main thread via accountCancellation. The steps are checked in order: rate limit
     * (silent return), tracking event, login state, logout URL. Because the tracking call comes
     * before the login and URL checks, the click is recorded even when the page never opens.
     */
    private static void startAccountCancellation(Activity activity) {

        if (RateLimiter.isTooFrequent(RateLimiter.RateLimitType.ACCOUNT_CANCELLATION)) {
            Log.d(LOG_TAG, "invalid accountCancellation time");
            return;
        }
        // 埋点
        DataAnalyzeUtils.buriedPoint(activity, "g_click_close_account", "0", "", "");

        // Both the login check and the logout URL come from the Global singleton, so they reflect
        // whatever the last login and network init stored there.
        Global global = Global.getInstance();
        LoginResult2 loginResult = global.getLoginResult();

        if (loginResult == null) {
            Toast.makeText(activity, TipMessage.LOGIN_FIRST.getMessage(activity), Toast.LENGTH_SHORT).show();
            return;
        }
        String logoutUrl = Global.getInstance().getLogoutUrl();
        if (TextUtils.isEmpty(logoutUrl)) {
            Toast.makeText(activity, TipMessage.LOGOUT_URL_EMPTY.getMessage(activity), Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before startActivity so the flag is already true by the time the started web
        // activity is created, since startActivity returns before that activity exists.
        ConstantUtils.sIsAutoAccountDelete = true;
        // 跳转到注销账号页面
        activity.startActivity(new Intent(activity, CustomWebActivity.class));

    }

    /**
     * Runs on the main thread via startXsollaPay. Unlike startPayInternal there is no rate limit
     * and no result listener, so all feedback here is a toast. Keys missing from the bundle become
     * null fields on the OrderInfo, while a missing token becomes an empty string through the
     * getString default.
     */
    private static void startXsollaPayInternal(Activity activity, Bundle bundle, boolean jumpOutBrowser) {
        Global global = Global.getInstance();
        boolean isLogin = global.isLogin();
        if (!isLogin) {
            String loginFirstMsg = TipMessage.PAY_NEED_LOGIN.getDefaultMessage();
            CommonUtils.showToast(activity, loginFirstMsg, Toast.LENGTH_SHORT);
            return;
        }

        if (bundle == null) {
            CommonUtils.showToast(activity, "xsolla bundle is null", Toast.LENGTH_SHORT);
            return;
        }

        // Logged only after both checks pass, so rejected calls leave no "g_xsolla_call" event.
        Analytics.logEvent(activity, "g_xsolla_call", "jumpOutBrowser:" + jumpOutBrowser);
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setGoodsId(bundle.getString(ParamKeys.GOODS_ID));
        orderInfo.setCustomMsg(bundle.getString(ParamKeys.CUSTOM_MSG));
        orderInfo.setCpOrder(bundle.getString(ParamKeys.CP_ORDER));
        orderInfo.setRoleId(bundle.getString(ParamKeys.ROLE_ID));
        orderInfo.setRoleName(bundle.getString(ParamKeys.ROLE_NAME));
        orderInfo.setServerId(bundle.getString(ParamKeys.SERVER_ID));
        orderInfo.setServerName(bundle.getString(ParamKeys.SERVER_NAME));

        String token = bundle.getString(ParamKeys.TOKEN, "");
        // Stores the application context rather than the activity, so the Global singleton does
        // not keep this activity alive after it finishes.
        global.setApplicationContext(activity.getApplicationContext());
        // Opens the pay screen with mode 12, the order and the token. The jumpOutBrowser flag is
        // forwarded unchanged.
        HgActivity.startWithCpUid(activity, 12, orderInfo, token, jumpOutBrowser);
    }

    /**
     * 初始化Global SDK. init调用顺序建议：
     * <p>
     * 1、Application中调用{@link #initConfiguration(Context, Config)}
     * 2、Activity中调用{@link #init(Activity, Config)}
     *
     * @param activity：Activity of Android
     * @param config：            init params
     */
    private static void initInternal(Activity activity, Config config) {
        // 如果短时间频繁地调用，直接返回
        if (RateLimiter.isTooFrequent(RateLimiter.RateLimitType.INIT)) {
            Log.d(LOG_TAG, "Init too often.");
            return;
        }

        // 如果是已经初始化了，直接返回
        if (GlobalInitState.isInitialized()) {
            Log.d(LOG_TAG, "Init has been called before...return .");
            return;
        }

        //用户注册初始化
        RegisterManager.getInstance().init(activity, config);

        // This check runs after the rate limit, the init-state check and RegisterManager.init have
        // already used the activity.
        ParamChecker.checkNotNull(activity, "activity");

        //捕获所有的异常
        Context context = activity.getApplicationContext();

        // From here on the application context is used, so long-lived helpers do not keep the
        // activity. Only NetworkInitializer and TwitterUtil receive the activity itself.
        Analytics.logEvent(context, "g_init_start");
        // Every step of the sequence is inside this try. Any exception is logged under
        // "g_init_start", and the Start step below is then not recorded.
        try {

            // Repeating initConfiguration here fills the shared config even if the host skipped
            // the Application-level call. A null config returns early there, and sConfig keeps
            // whatever an earlier call stored.
            initConfiguration(context, config);

            // Logger gets its context after the configuration copy, so it starts with the merged
            // config already in place.
            Logger.init(context);

            // test google play，
            if (GoogleUtil.isGooglePlayValid(context)) {
                Logger.w(LOG_TAG, "GooglePlay is valid.");
            }

            FirebaseUtil.prepare(context);
            NetworkInitializer.init(activity);

            // twitter init
            Map<String, Object> map = sConfig.getThirdConfig();
            // Twitter is set up only when both keys are present in the third-party map. The values
            // are turned into strings with toString, so any object type stored there is accepted.
            if (map.containsKey("TWITTER_KEY") && map.containsKey("TWITTER_SECRET")) {
                TwitterUtil.init(activity, sConfig.getThirdConfig().get("TWITTER_KEY").toString(),
                        sConfig.getThirdConfig().get("TWITTER_SECRET").toString());
            }

            Analytics.logEvent(context, "g_init_end");
            // The last statement in the try, so the Start step is recorded only when every earlier
            // step finished without throwing.
            GlobalInitState.setStep(GlobalInitState.GlobalInitStep.Start);

        } catch (Exception e) {
            Analytics.logError(context, "g_init_start", e);
        }
    }

    /**
     * 支付
     */
    private static void startPayInternal(Activity activity, OnResultListener onPayListener, OrderInfo orderInfo) {

        // This check sits outside the try, so its outcome does not reach onPayListener through the
        // catch below.
        ParamChecker.checkNotNull(activity, "activity");

        try {
            // Result codes sent to the pay listener: -1 when payments come too often, -2 when no
            // one is logged in or the start fails.
            if (RateLimiter.isTooFrequent(RateLimiter.RateLimitType.PAY)) {
                EmailAuthApi.notifyResult(onPayListener, -1, TipMessage.PAY_TOO_OFTEN.getDefaultMessage());
                return;
            }

            // The pay attempt is tracked after the rate-limit check but before the login check, so
            // attempts by logged-out users are still recorded.
            DataAnalyzeUtils.callPayMethod(activity, null, orderInfo);
            LogTypeUtils.checkConfig(sConfig);

            Global global = Global.getInstance();

            // With a null listener the logged-out case returns silently, and the cpPayResult event
            // is skipped too, since it sits inside the listener check.
            if (!global.isLogin()) {
                if (onPayListener != null) {
                    String loginFirstMsg = TipMessage.PAY_NEED_LOGIN.getDefaultMessage();
                    EmailAuthApi.notifyResult(onPayListener, -2, loginFirstMsg);
                    DataAnalyzeUtils.cpPayResult(activity, null, orderInfo, null, "0", "need login");
                }
                return;
            }
            DataAnalyzeUtils.clientGetOrderInfo(activity, null, orderInfo, "1", "success");

            // The listener is kept on the Global singleton instead of being passed to HgActivity,
            // so a later startPay call replaces it.
            global.setOnPayListener(onPayListener);
            global.setApplicationContext(activity.getApplicationContext());

            // Opens the pay screen with mode 2 and the order after the listener and context are
            // stored, so both are in place before the screen starts.
            HgActivity.startWithData(activity, 2, orderInfo);

        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null" instead of
            // passing null to the listener.
            EmailAuthApi.notifyResult(onPayListener, -2, String.valueOf(e.getMessage()));
        }
    }

    public static void accountCancellation(final Activity activity) {
        // Posted to the main thread because the method shows toasts and starts an activity.
        CommonUtils.runOnMainThread(activity, () -> startAccountCancellation(activity));
    }

    /**
     * 直接使用用户输入的账户密码登录游戏
     * @param activity
     * @param onResultListener
     */
    public static void accountPasswordLogin(final Activity activity, final OnResultListener onResultListener) {
        Logger.d("suidLogin startLogin");
        // Every login entry point in this class ends in LogTypeUtils.login with the shared config,
        // an integer mode and a channel. This one passes mode 6 and channel 0.
        LogTypeUtils.login(activity, sConfig, 6, 0, onResultListener);
    }

    public static void accountUnCancellation(Context context, final OnResultListener listener) {
        Logger.d("accountUnCancellation...");
        // Without a listener nothing is sent to the server, because there would be no one to
        // receive the result.
        if (listener == null) {
            Logger.d("accountUnCancellation...null onResultListener");
            return;
        }

        HashMap<String, Object> dataMap = new HashMap<>();
        // Prefers the current login result and falls back to the one from getOurLoginResult. Its
        // access token identifies the account in the request.
        LoginResult2 loginResult = Global.getInstance().getLoginResult();
        if (loginResult == null) {
            Logger.d("accountUnCancellation...loginResult..null..get..our");
            loginResult = Global.getInstance().getOurLoginResult();
        }
        dataMap.put("accessToken", loginResult.getAccessToken());
        // The server request carries exactly two fields: accessToken and type, fixed at 1.
        dataMap.put("type", 1);

        // 服务端注销
        RequestUtils.post(context, ApiConfig.ApiEndpoint.ACTION_LOGOUT.getAction(), dataMap, new ResponseCallback<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse result, boolean isFromCache) {
                Logger.d("accountUnCancellation...onSuccess.." + result.getCode() + " msg:" +result.getMsg());
                // Only server code 0 counts as success (result 0, "success"). Any other code is
                // passed on as -2 with the server's message.
                if (result.getCode() == 0) {
                    // 上报注销成功
                    EmailAuthApi.notifyResult(listener, 0, "success");

                } else {
                    EmailAuthApi.notifyResult(listener, -2, result.getMsg());
                }
                // Recorded for every server reply, whatever its code, but not when the request
                // itself fails in onFailure.
                DataAnalyzeUtils.buriedPoint(context, "g_close_account_finish", "2", "1", "success");
            }
            @Override
            public void onFailure(int code, String msg) {
                Logger.d("accountUnCancellation...onFailure.." + msg);
                EmailAuthApi.notifyResult(listener, -2, msg);
            }
            @Override
            public ApiResponse getResponseResultObject() {
                // Gives a new, empty ApiResponse each time it is called.
                return new ApiResponse();
            }
        });
    }

    /**
     * 自动登录
     */
    @Deprecated
    public static void autoLogin(final Activity activity, final OnResultListener onResultListener) {
        Logger.d("auto startLogin");
        // Mode 3 with channel 0 through the same LogTypeUtils.login path as the other login calls.
        LogTypeUtils.login(activity, sConfig, 3, 0, onResultListener);
    }

    /**
     * 绑定Facebook
     *
     * @param activity
     * @param onBindListener
     */
    public static void bindFacebook(Activity activity, OnResultListener onBindListener) {
        // Each bind helper passes its ThirdChannel value to startBind, which stores the listener
        // and opens HgActivity in mode 4 for that channel.
        startBind(activity, ThirdChannel.FB.getValueInt(), onBindListener);
    }

    /**
     * 绑定Google
     *
     * @param activity
     * @param onBindListener
     */
    public static void bindGoogle(Activity activity, OnResultListener onBindListener) {
        startBind(activity, ThirdChannel.GOOGLE.getValueInt(), onBindListener);
    }

    /**
     * 绑定line
     *
     * @param activity
     * @param onBindListener
     */
    public static void bindLine(Activity activity, OnResultListener onBindListener) {
        startBind(activity, ThirdChannel.LINE.getValueInt(), onBindListener);
    }

    /**
     * 绑定Twitter
     *
     * @param activity
     * @param onBindListener
     */
    public static void bindTwitter(Activity activity, OnResultListener onBindListener) {
        startBind(activity, ThirdChannel.TWITTER.getValueInt(), onBindListener);
    }

    /**
     * 清除本地登录数据
     *
     * @param activity
     */
    public static void clearData(Activity activity) {
        // Both clears are keyed by the current game id, so stored data for other game ids is left
        // in place.
        ConfigUtil.clear(activity, Global.getInstance().getGameId());
        ConfigUtil.clearLoginSuid(activity,Global.getInstance().getGameId());
    }

    /**
     * 网络初始化请求
     *
     * @param context
     */
    public static void doNetworkInitRequest(Context context) {
        NetworkInitializer.doNetworkInitRequest(context);
    }

    /**
     * 获取AppSetId
     *
     * @param context
     * @param iResultListener
     */
    public static void getAppSetId(Context context, IResultListener iResultListener) {
        GaidUtils.getAppSetId(context, iResultListener);
    }

    /**
     * 获取本地AppSetId
     *
     * @param context
     * @param iBridgeListener
     */
    public static void getAppSetIdLocal(Context context, IBridgeListener<Void, String[]> iBridgeListener) {
        InstallReferrerUtils.getAppSetIdLocal(context, iBridgeListener);
    }


    public static void getBindState(final Activity activity, OnResultListener onResultListener) {
        ParamChecker.checkNotNull(activity, "activity");
        try {

            // A config check failure or an error from EmailAuthApi both reach the listener as -2
            // with the exception message.
            LogTypeUtils.checkConfig(sConfig);
            EmailAuthApi.getBindState(activity, onResultListener);

        } catch (Exception e) {
            EmailAuthApi.notifyResult(onResultListener, -2, String.valueOf(e.getMessage()));
        }

    }

    /**
     * 获取缓存的GAID
     *
     * @return
     */
    public static String getCacheGaid() {
        return GaidUtils.getCachedGaid();
    }

    /**
     * 获取Sdk内部的配置
     *
     * @return
     */
    public static Config getConfig() {
        // Returns the live shared instance, not a copy, so changes made by the caller change what
        // the SDK uses.
        return sConfig;
    }

    /**
     * 获取设备id
     *
     * @param activity：Activity of Android
     * @return 设备id
     */
    public static String getDeviceID(Activity activity) {
        return DeviceUtils.getDeviceId(activity);
    }

    /**
     * 获取设备id
     *
     * @param context：Context of Android
     * @param iResultListener
     * @return 设备id
     */
    public static String getDeviceID(Context context, IResultListener iResultListener) {
        // Returns the value from DeviceUtils directly and may also report it later through the
        // listener.
        return DeviceUtils.getDeviceIdAsync(context, iResultListener);
    }

    /**
     * 获取Facebook引荐
     *
     * @param context
     * @param appId
     * @return
     */
    public static String getFacebookInstallReferer(Context context, String appId) {
        return InstallReferrerUtils.getFacebookInstallReferer(context, appId);
    }

    /**
     * 获取广告Id
     *
     * @param context
     */
    public static void getGAID(final Context context, IResultListener iResultListener) {
        GaidUtils.getGaid(context, iResultListener);
    }

    /**
     * 获取广告Id
     *  @param context
     * @param iBridgeListener
     */
    public static void getGAIDLocal(Context context, IBridgeListener<Void, String[]> iBridgeListener) {
        InstallReferrerUtils.getGaidLocal(context, iBridgeListener);
    }


    /**
     * 获取广告Id
     *
     * @param context
     * @param iResultListener
     */
    public static void getGAIDNew(Context context, IResultListener iResultListener) {
        GaidUtils.getGaidNew(context, iResultListener);
    }


    /**
     * 获取游戏管理协议地址
     *
     * @return
     */
    public static String getGameManagementAgreement() {
        return Global.getInstance().getRuleAgrUrl();
    }

    /**
     * 获取隐私协议地址
     *
     * @return
     */
    public static String getPrivacyAgreement() {
        return Global.getInstance().getPrivacyAgrUrl();
    }

    /**
     * 获取projectId
     *
     * @return
     */
    public static String getProjectId() {
        Logger.d("hgsdk", "...getProjectId");
        return Global.getInstance().getProjectId();
    }

    /**
     * 获取协议信息
     * @param context
     * @param listener
     */
    public static void getProtocolInfo(Context context,IProtocolListener listener) {
        ProtocolUtils.getProtocolInfo(context,listener);
    }

    /**
     * 获取Sku信息
     *
     * @param activity
     * @param skuDetailsParams：the list of products id need to query
     * @param iSkuDetailsListener
     */
    public static void getSkuDetailsList(Activity activity, List<String> skuDetailsParams, final ISkuDetailsListener iSkuDetailsListener) {
        // With no listener the request is only logged, since there is nowhere to send a result.
        if (iSkuDetailsListener == null) {
            Logger.e("hgsdk", "getSkuDetailsList listener is null error");
            return;
        }
        // A null or empty product list fails at once through onFailed. Only a list with at least
        // one id goes to the billing query.
        if (skuDetailsParams != null && skuDetailsParams.size() > 0) {
            GoogleUtil.getSkuDetailsList(activity, skuDetailsParams, iSkuDetailsListener);
        } else {
            iSkuDetailsListener.onFailed("Please input goods list params");
        }
    }

    /**
     * 获取Service配置的 用户协议地址
     * @return
     */
    public static String getUserAgreement() {
        return Global.getInstance().getUserAgrUrl();
    }

    public static int getVersionCode() {
        // Fixed at build time, like the other version getters below.
        return 45601;
    }

    /**
     * 获取打包时间
     *
     * @return
     */
    public static String getVersionDate() {
        return "20231018_1031";
    }

    /**
     * SDK版本名称+打包时间
     *
     * @return
     */
    public static String getVersionDesc() {
        // Written out by hand as "v" plus the version name, a dash and the build date string, so a
        // change to getVersionName or getVersionDate has to be repeated here.
        return "v4.5.6.1-20231018_1031";
    }

    public static String getVersionName() {
        return "4.5.6.1";
    }

    /**
     * 初始化Global SDK. init调用顺序建议：
     * <p>
     * 1、Application中调用{@link #initConfiguration(Context, Config)}
     * 2、Activity中调用{@link #init(Activity, Config)}
     *
     * @param activity：Activity of Android
     * @param config：            init参数
     */
    public static void init(final Activity activity, final Config config) {
        // Posts initInternal to the main thread, so it may run after this call returns.
        CommonUtils.runOnMainThread(activity, () -> initInternal(activity, config));
    }

    public static void initAGConnect(Context context) {
        HmsUtil.initAGConnect(context);
    }

    /**
     * 初始化相关配置.
     * 建议在Application里调用
     *
     * @param context：Activity/Service/Application of Android
     * @param config：             init参数
     */
    public static void initConfiguration(Context context, Config config) {

        // A null config is ignored completely, including the GAID fetch below.
        if (config == null) {
            return;
        }

        // Starts a GAID lookup with no listener, so the result only lands in whatever cache
        // GaidUtils keeps.
        GaidUtils.getGaidNew(context, null);

        // The incoming config is checked before any of it is copied into the shared instance.
        LogTypeUtils.checkConfig(config);

        Config sdkConfig = sConfig;
        sdkConfig.copyFrom(config);
        // ApiConfig is initialized after copyFrom, so it reads the merged values and not the
        // caller's object.
        ApiConfig.init(sdkConfig);

        Global global = Global.getInstance();
        global.setApplicationContext(context);
        // Global receives the same shared instance that getConfig returns.
        global.setConfig(sdkConfig);
        Logger.d(config.toString());
    }

    /**
     * 初始化OPPO SDK,建议在Application中调用
     *
     * @param context：Activity/Service/Application of Android
     */
    public static void initOppoSdk(Context context, String oppoSecret) {
        Logger.d("hgsdk", "initOppoSdk");
        // A null or empty secret skips the vendor SDK setup, with only a debug log.
        if (TextUtils.isEmpty(oppoSecret)){
            Logger.d("hgsdk", "oppo app secret is empty");
            return;
        }
        OPPOUtil.initOPPO(context, oppoSecret);
    }

    /**
     * 初始化VIVO SDK,建议在Application中调用
     *
     * @param context：Activity/Service/Application of Android
     */
    public static void initVivoSdk(Context context, String appId) {
        Logger.d("hgsdk", "initVivoSdk");
        // Same guard as initOppoSdk: a null or empty app id means no vendor init.
        if (TextUtils.isEmpty(appId)){
            Logger.d("hgsdk", "vivo app id is empty");
            return;
        }
        VivoUtil.initVivoSdk(context, appId);
    }

    /**
     * 跳游戏内的商店
     *
     * @param activity：Activity of Android
     * @param appPkgName
     */
    public static void jumpToApp(Activity activity, String appPkgName) {
        AppJumpUtils.jumpToApp(activity, appPkgName);
    }

    public static void lineLogin(Activity activity, final OnResultListener onResultListener) {
        // LINE login goes through the no-UI startLogin overload with the LINE channel value.
        startLogin(activity, ThirdChannel.LINE.getValueInt(), onResultListener);
    }

    public static void lineShare(Activity activity, Bitmap bitmap, IPermissionsPromptListener
            iPermissionsPromptListener) {
        // A failed activity check ends the share before anything else, so later steps never see a
        // null activity.
        try {
            ParamChecker.checkNotNull(activity, "activity");
        }catch (Exception e){
            Log.d("sdk", "lineShare exception:" + e.getMessage());
            return;
        }

        try {
            boolean hasStorage = DeviceUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The permission is requested only when a listener is given.
            // onRequestPermissionsResult calls back with a null listener after the grant, so that
            // call goes straight on to sharing instead of asking again.
            if (!hasStorage && iPermissionsPromptListener != null) {
                requestSharePermission(activity, bitmap, LINE_REQUEST_CODE, iPermissionsPromptListener);
                return;
            }

            Log.d("hgsdk", "lineShare");
            // 1.初始化
            LogTypeUtils.checkConfig(sConfig);

            // 2.检测是否安装LINE
            boolean isLineInstalled = CommonUtils.isContainPkgName(activity, "jp.naver.line.android");
            // If the LINE package is missing, a long toast is shown and nothing is shared.
            if (!isLineInstalled) {
                String lineNotInstallMsg = activity.getString(ResUtils.id(activity, R.string.hg_str_share_not_install_line_prompt));
                CommonUtils.showToast(activity, lineNotInstallMsg, Toast.LENGTH_LONG);
                return;
            }

            boolean isOldLineVersion = false;
            try {
                PackageManager packageManager = activity.getPackageManager();
                //"jp.naver.line.android" 为line的包名
                PackageInfo packageInfo = packageManager.getPackageInfo("jp.naver.line.android", 0);
                if (packageInfo != null) {
                    //通过版本号截取第一位与8比较
                    String version = packageInfo.versionName;
                    // The major version picks the target screen. For example "12.3.1" gives 12,
                    // which is at least 8, so SelectChatActivityLaunchActivity is used; "7.5.0"
                    // gives 7, so the older SelectChatActivity is used.
                    String[] splitVersion = version.split("\\.");
                    if (splitVersion.length <= 0 || Integer.parseInt(splitVersion[0]) >= 8) {
                        isOldLineVersion = false;
                    } else {
                        isOldLineVersion = true;
                    }
                } else {
                    isOldLineVersion = false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            ComponentName componentName;
            if (isOldLineVersion) {
                componentName = new ComponentName(
                        "jp.naver.line.android",
                        "jp.naver.line.android.activity.selectchat.SelectChatActivity");
            } else {
                componentName = new ComponentName(
                        "jp.naver.line.android",
                        "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity");
            }

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("image/*");
            // The bitmap is written into the shared image store, titled with the current time in
            // milliseconds. The content URI string that comes back is what LINE receives, and
            // writing it is why storage permission is checked first.
            String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, Long.toString(System.currentTimeMillis()), "description");
            Uri bmpUri = Uri.parse(path);
            intent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 1.设置组件名
            intent.setComponent(componentName);
            // If no activity matches the named component, for example when the installed app lacks
            // that screen, the share ends silently.
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                return;
            }

            Log.d("hgsdk", "lineShare startActivity");
            activity.startActivity(intent);

        } catch (Exception e) {
        }

    }

    @Deprecated
    /**
     * 游戏内登出
     */
    public static void loginOut(Activity activity) {
        DataAnalyzeUtils.track(activity, "user_login_out");
        // Tracks "user_login_out" before the Global logout, so the event is recorded even if that
        // logout throws.
        Global.getInstance().loginOut(activity);
    }

    /**
     * 游戏内登出
     */
    public static void logout(Activity activity) {
        DataAnalyzeUtils.track(activity, "user_close_account");
        // Same pattern as loginOut, but it tracks "user_close_account" and calls a different
        // Global method.
        Global.getInstance().logout(activity);
    }

    /**
     * onActivityResult回调
     *
     * @param activity：Activity of Android
     * @param requestCode：            请求码
     * @param resultCode：           回复码
     * @param intent：Intent of Android
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        try {
            Log.d("hgsdk", "onActivityResult");
            // Only the Twitter handler sees this result. Facebook results must go through
            // onFBActivityResult instead.
            TwitterUtil.onActivityResult(activity, requestCode, resultCode, intent);
        } catch (Exception e) {
        }
    }

    /**
     * Facebook onActivityResult callback.
     *
     * @param context：Context of Android
     * @param requestCode：Request
     * @param resultCode：Result
     * @param data：Intent
     */
    public static void onFBActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        try {
            // Exceptions from the Facebook handler are caught here and not passed to the caller.
            FBUtil.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
    }

    public static void onRequestPermissionsResult(Activity activity,
                                                  int requestCode,
                                                  String[] permissions,
                                                  int[] grantResults) {
        try {
            Log.d("hgsdk", "onRequestPermissionsResult");
            // Only the first grant result is read, because the share flow requests a single
            // permission. Request codes other than the two share codes are ignored.
            if (requestCode == LINE_REQUEST_CODE) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("hgsdk", "onRequestPermissionsResult...line share grant");
                    // 分享通过..重试
                    ShareInfo shareInfo = Global.getInstance().getShareInfo();
                    Bitmap bitmap = shareInfo.getBitmap();
                    if (bitmap != null) {
                        lineShare(activity, bitmap, null);
                    }
                } else {
                    // 授权失败..
                    Log.d("hgsdk", "onRequestPermissionsResult...line share deny");
                    // A denial goes to retryRequestPermission, which decides between a retry
                    // dialog, the settings prompt and the permanent-denial flag.
                    retryRequestPermission(activity, LINE_REQUEST_CODE);
                }
            } else if (requestCode == TWITTER_REQUEST_CODE) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("hgsdk", "onRequestPermissionsResult...twitter share grant");
                    // 分享通过..重试
                    ShareInfo shareInfo = Global.getInstance().getShareInfo();
                    Bitmap bitmap = shareInfo.getBitmap();
                    if (bitmap != null) {
                        twitterShare(activity, bitmap, null);
                    }
                } else {
                    // 授权失败..
                    Log.d("hgsdk", "onRequestPermissionsResult...twitter share deny");
                    retryRequestPermission(activity, TWITTER_REQUEST_CODE);
                }
            }
        } catch (Exception e) {
            Log.d("hgsdk", "onRequestPermissionsResult e:" + e.getMessage());
        }

    }

    public static void onResume(Activity activity) {
        Global global = Global.getInstance();
        boolean isLogin = global.isLogin();
        // The query timer is restarted on resume only for a logged-in user; reportAccountInfo
        // starts it too.
        if (isLogin) {
            GoogleUtil.startQueryTimer(activity);
        }
    }

    public static void openFBShareLink(Activity activity, String link, String quote, String tag, String title, FBShareListener listener) {
        try {
            // Facebook share failures are caught and dropped, so the listener is the only source
            // of a result.
            FBUtil.openFBShareLink(activity, link, quote, tag, title, listener);
        } catch (Exception e) {
        }
    }

    public static void openFBSharePhoto(Activity activity, Bitmap bitmap, FBShareListener listener) {
        try {
            FBUtil.openFBSharePhoto(activity, bitmap, listener);
        } catch (Exception e) {
        }
    }

    public static void openFBShareVideo(Activity activity, Uri uri, FBShareListener listener) {
        // Not wrapped in a try like the other Facebook share calls, so exceptions from FBUtil
        // reach the caller.
        FBUtil.openFBShareVideo(activity, uri, listener);
    }

    public static void openTWShare(Activity activity, String text, Bitmap bitmap) {
        // Sends text and image together through TwitterUtil with no permission check, unlike
        // twitterShare.
        TwitterUtil.shareTextImage(activity, text, bitmap);
    }

    /**
     * 查询訂單
     *
     * @param activity：Activity of Android
     */
    public static void queryTicket(Activity activity) {
        GoogleUtil.queryTicket(activity);
    }

    /**
     * 快速登录
     */
    public static void quickLogin(final Activity activity, final OnResultListener onResultListener) {
        Logger.d("auto startLogin");
        // Mode 4 login. The deprecated startJpVLogin and startTouristLogin both route here.
        LogTypeUtils.login(activity, sConfig, 4, 0, onResultListener);
    }

    /**
     * 游戏内注册
     */
    public static void registerAccount(final Activity activity, final OnResultListener onResultListener) {
        ParamChecker.checkNotNull(activity, "activity");
        try {
            LogTypeUtils.checkConfig(sConfig);
            Global global = Global.getInstance();
            // Any stored login result is cleared and the listener installed before the register
            // screen opens. An exception at any step is dropped, so the listener gets nothing.
            global.setLoginResult(null);
            global.setOnLoginListener(onResultListener);
            EmailAuthApi.register(activity);
        } catch (Exception e) {

        }

    }

    /**
     * 设置游戏角色信息
     *
     * @param activity：Activity of Android
     * @return
     */
    public static void reportAccountInfo(Activity activity, String roleId,
                                         String roleName,
                                         String roleLevel,
                                         String sId,
                                         String sName,
                                         String vipLv,
                                         String money,
                                         String party) {
        // Stores the role and server fields on Global, then starts the query timer, the same timer
        // onResume starts for a logged-in user.
        Global.getInstance().setCpUserInfo(activity, roleId,
                roleName,
                roleLevel,
                sId,
                sName,
                vipLv, money, party);

        // 开启查询计时器
        GoogleUtil.startQueryTimer(activity);
    }


    public static void requestSharePermission(final Activity activity,
                                              final Bitmap bitmap,
                                              final int requestCode, IPermissionsPromptListener iPermissionsPromptListener) {
        Log.d("hgsdk", "requestSharePermission");
        // Stored before either branch, so both the toast path and the settings prompt can report
        // back to this listener.
        sPermissionListener = iPermissionsPromptListener;
        // The "notConfirmForever" flag is set by retryRequestPermission once the system will no
        // longer show its dialog. After that the SDK only reports 0 and shows a toast, without
        // asking.
        boolean isNotConfirmForever = PreferenceUtils.getBoolean(activity, "notConfirmForever", false);
        if (isNotConfirmForever) {
            // 标准询问框显示
            if (sPermissionListener != null) {
                sPermissionListener.onResult(0);
            }
            String message = activity.getString(ResUtils.id(activity, R.string.hg_str_share_permission_prompt));
            CommonUtils.showToast(activity, message, Toast.LENGTH_LONG);

        } else {
            // request permission
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(ResUtils.id(activity, R.string.hg_str_request_prompt)))
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(ResUtils.id(activity, R.string.hg_str_request_confirm)), new DialogInterface.OnClickListener() {
                        // The dialog cannot be cancelled, and the bitmap is saved to Global only
                        // when the user confirms. onRequestPermissionsResult needs that saved
                        // bitmap to retry the share.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 保存这个bitmap
                            ShareInfo shareInfo = new ShareInfo();
                            shareInfo.setBitmap(bitmap);
                            Global.getInstance().setShareInfo(shareInfo);
                            // Reset so each new request cycle starts with the retry dialog, not
                            // the settings prompt.
                            sRetryRequested = false;
                            // 请求权限
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                        }
                    })
                    .show();
        }
    }

    public static void retryRequestPermission(final Activity activity, final int requestCode) {
        try {
            Log.d("hgsdk", "retryRequestPermission");
            // After a denial, true means the system will still show its dialog. False means the
            // user chose not to be asked again, or the permission is blocked.
            boolean isFirst = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (isFirst) {
                Log.d("hgsdk", "retryRequestPermission...if");

                // Trace: first denial, rationale true and flag false, so the retry dialog sets the
                // flag and asks again; second denial, rationale true and flag true, so the
                // settings prompt appears and clears the flag.
                if (sRetryRequested) {
                    // 显示弹窗
                    showSettingPrompt(activity);
                } else {
                    // 显示询问框, retry dialog alert
                    new AlertDialog.Builder(activity)
                            .setMessage(activity.getString(ResUtils.id(activity, R.string.hg_str_retry_request_prompt)))
                            .setCancelable(false)
                            .setPositiveButton(activity.getString(ResUtils.id(activity, R.string.hg_str_retry_request_confirm)), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    sRetryRequested = true;
                                    // 重试
                                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                                }
                            })
                            .show();
                }
            } else {
                Log.d("hgsdk", "retryRequestPermission...else");
                // 显示弹窗
                PreferenceUtils.putBoolean(activity, "notConfirmForever", true);
                showSettingPrompt(activity);
            }
        } catch (Exception e) {
            // Any failure clears the flag, so the next denial starts again from the retry dialog.
            sRetryRequested = false;
        }

    }

    @Deprecated
    public static void setAccountCancellationListener(OnResultListener onResultListener) {
        // Writes Global's setOnDeleteAccountListener slot, which is separate from the one
        // setAccountDeleteListener writes.
        Global.getInstance().setOnDeleteAccountListener(onResultListener);
    }


    /**
     * 设置账号删除监听回调
     *
     * @param onResultListener
     */
    public static void setAccountDeleteListener(OnResultListener onResultListener) {
        Global.getInstance().setAccountDeleteListener(onResultListener);
    }

    /**
     * 设置账号密码
     */
    public static void setAccountPassword(Activity activity, String cpSuid, OnResultListener statusListener) {

        ParamChecker.checkNotNull(activity, "activity");
        try {
            LogTypeUtils.checkConfig(sConfig);
            EmailAuthApi.setAccountPassword(activity, cpSuid, statusListener);
        } catch (Exception e) {

        }

    }


    public static void setDataEventListener(IDataEventListener iDataEventListener) {
        if (iDataEventListener != null) {
            // A null listener is ignored, so this method cannot clear one that was set before.
            DataAnalyzeUtils.setDataEventListener(iDataEventListener);
        }
    }

    /**
     * 设置登录弹窗显示监听
     * @param loginDlgShowListener
     */
    public static void setLoginDlgShowListener(LoginDlgShowListener loginDlgShowListener) {
        Global.getInstance().setLoginDlgShowListener(loginDlgShowListener);
    }

    public static void setLoginListener(Activity activity, OnResultListener onLoginListener) {
        // The listener goes to Global and to the static fields in ConstantUtils. The deprecated
        // switchAccount(Activity) reads ConstantUtils.sOnLoginListener and returns early until
        // this has been called.
        Global.getInstance().setOnLoginListener(onLoginListener);
        ConstantUtils.sLoginContext = activity;
        ConstantUtils.sOnLoginListener = onLoginListener;
    }

    public static void setLogoWithName(String imageLogoName) {
        CommonUtils.setLogoWithName(imageLogoName);
    }

    @Deprecated
    /**
     * 游戏内设置密码
     */
    public static void setPasswordWithUI(Activity activity) {
        ParamChecker.checkNotNull(activity, "activity");
        try {

            // 1.检测有效性
            boolean isNotLoggedIn = LogTypeUtils.isNotLoggedIn();
            if (isNotLoggedIn) {
                // 未登录
                Toast.makeText(activity, TipMessage.LOGIN_FIRST.getMessage(activity), Toast.LENGTH_LONG).show();
                return;
            }

            // 1.直接跳转到设置页面吧
            HgActivity.start(activity, 8);
        } catch (Exception e) {
        }

    }

    public static void setPreTokenListener(OnResultListener onResultListener) {
        Global.getInstance().setOnPreTokenListener(onResultListener);
    }

    /**
     * 设置游戏角色信息
     *
     * @param activity：Activity of Android
     * @param roleInfo：游戏角色信息
     * @return
     */
    public static void setRoleInfo(Activity activity, RoleInfo roleInfo) {
        Global.getInstance().setRoleInfoResult(roleInfo);
        DataAnalyzeUtils.createRole(activity, roleInfo);
    }

    public static void setShowTouristButton(boolean show) {
        Global.getInstance().setShowTouristButton(show);
    }

    public static void setSuidPassword(Activity activity, IStatusListener statusListener) {
        ParamChecker.checkNotNull(activity, "activity");
        try {
            // 1.检测有效性
            boolean isNotLoggedIn = LogTypeUtils.isNotLoggedIn();
            if (isNotLoggedIn) {
                // 未登录
                Toast.makeText(activity, TipMessage.LOGIN_FIRST.getMessage(activity), Toast.LENGTH_LONG).show();
                return;
            }
            // 2.设置参数，然后直接跳转到设置页面吧
            Global.getInstance().setStatusListener(statusListener);
            HgActivity.start(activity, 8);
        } catch (Exception e) {

        }
    }

    public static void shareImage2Tweets(Activity activity, String text, String imagePath) {
        TwitterUtil.shareImage2Tweets(activity, text, imagePath);
    }

    public static void shareImage2TwitterFriends(Activity activity, String imagePath) {
        TwitterUtil.shareImage2TwitterFriends(activity, imagePath);
    }

    public static void shareText2Tweets(Activity activity, String text) {
        TwitterUtil.shareText2Tweets(activity, text);
    }

    public static void shareText2TwitterFriends(Activity activity, String text) {
        TwitterUtil.shareText2TwitterFriends(activity, text);
    }

    public static void showRegister(Activity activity, OnResultListener onResultListener) {
        // Shows the register flow via RegisterManager, the same manager initInternal sets up.
        RegisterManager.getInstance().showRegister(activity, onResultListener);
    }


    public static void showSettingPrompt(final Activity activity) {
        // Cleared first, so the next denial after this prompt starts again from the retry dialog.
        sRetryRequested = false;
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(ResUtils.id(activity, R.string.hg_str_share_permission_prompt)))
                .setCancelable(false)
                .setPositiveButton(activity.getString(ResUtils.id(activity, R.string.hg_str_confirm)), null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Fires on any dismissal, including the confirm button, which has no click
                        // handler of its own and only closes the dialog.
                        if (sPermissionListener != null) {
                            sPermissionListener.onResult(0);
                        }
                    }
                })
                .show();
    }

    /**
     * 启动数据分析
     */
    public static void startAnalyze(Context context, String afKey) {
        // Starts the analytics helper with the key the host passes in.
        DataAnalyzeUtils.startDataAnalyze(context, afKey);
    }

    public static void startBind(Activity activity) {
        ParamChecker.checkNotNull(activity, "activity");
        try {
            // Opens the general bind screen in mode 1 without changing the stored bind listener.
            HgActivity.start(activity, 1);
        } catch (Exception e) {

        }
    }

    public static void startBind(final Activity activity, final int bindChannel, final OnResultListener onBindListener) {


        ParamChecker.checkNotNull(activity, "activity");
        try {
            // The listener is stored before the screen opens. HgActivity gets mode 4 plus the
            // channel so it can go straight to that provider.
            Global.getInstance().setOnBindListener(onBindListener);
            HgActivity.startWithThird(activity, 4, bindChannel);
        } catch (Exception e) {

        }
    }

    public static void startBind(final Activity activity, final OnResultListener onBindListener) {

        ParamChecker.checkNotNull(activity, "activity");
        try {
            // Same as the one-argument overload, mode 1, but the listener is stored first.
            Global.getInstance().setOnBindListener(onBindListener);
            HgActivity.start(activity, 1);
        } catch (Exception e) {

        }
    }


    //绑定邮箱
    public static void startEmailBind(final Activity activity,
                                      final OnResultListener onBindListener) {
        ParamChecker.checkNotNull(activity, "activity");
        try {
            // Email binding uses its own listener slot on Global and mode 13, so it does not
            // replace the listener used by third-party binds.
            Global.getInstance().setOnBindEmailListener(onBindListener);
            HgActivity.start(activity, 13);
        } catch (Exception e) {

        }
    }


    @Deprecated
    /**
     * 入口2
     */
    public static void startJpVLogin(final Activity activity, final OnResultListener onResultListener) {
        Log.d("hgsdk", "startJpVLogin");
        ParamChecker.checkNotNull(activity, "activity");
        // Deprecated alias that simply runs quickLogin.
        quickLogin(activity, onResultListener);
    }


    public static void startLogin(final Activity activity, final int loginChannel, final OnResultListener onResultListener) {


        Logger.d("no ui startLogin");
        // Mode 2 with the caller's channel. lineLogin and twitterLogin use this overload.
        LogTypeUtils.login(activity, sConfig, 2, loginChannel, onResultListener);
    }

    public static void startLogin(final Activity activity, final OnResultListener onResultListener) {

        Logger.d("normal startLogin");
        // Mode 1 with channel 0.
        LogTypeUtils.login(activity, sConfig, 1, 0, onResultListener);
    }


    /**
     * 直接使用用户输入的账户密码登录游戏
     * @param activity
     * @param account
     * @param password
     * @param onResultListener
     */
    public static void startLoginWithAccount(final Activity activity, String account, String password, final OnResultListener onResultListener) {
        Logger.d("noui  account startLogin");
        // Credentials login uses mode 7 for an account name. startLoginWithSuid uses mode 8 for a
        // suid.
        LogTypeUtils.loginWithCredentials(activity, sConfig, 7, 0, onResultListener, account, password);
    }

    /**
     * 直接使用用户传入的suid和密码登录
     * @param activity
     * @param suid
     * @param password
     * @param onResultListener
     */
    public static void startLoginWithSuid(final Activity activity, String suid, String password, final OnResultListener onResultListener) {
        Logger.d("noui  suidLogin startLogin");

        // The suid and password are passed unchanged to loginWithCredentials; no checks happen
        // here.
        LogTypeUtils.loginWithCredentials(activity, sConfig, 8, 0, onResultListener, suid, password);

    }


    /**
     * SDK支付
     *
     * @param activity：     Activity of Android
     * @param orderInfo：orderInfo
     * @param onResultListener
     */
    public static void startPay(final Activity activity, final OrderInfo orderInfo, final OnResultListener onResultListener) {
        CommonUtils.runOnMainThread(activity, new Runnable() {
            @Override
            public void run() {
                // The arguments are reordered here: startPayInternal takes the listener before the
                // order.
                startPayInternal(activity, onResultListener, orderInfo);
            }
        });
    }

    @Deprecated
    /**
     * 游客
     */
    public static void startTouristLogin(final Activity activity, final OnResultListener onResultListener) {
        Log.d("hgsdk", "startTouristLogin");
        ParamChecker.checkNotNull(activity, "activity");
        quickLogin(activity, onResultListener);
    }

    /**
     * @param activity      上下文
     * @param bundle        定义支付时需要的参数
     * @param jumpOutBrowser 支付时是否跳出浏览器
     */
    public static void startXsollaPay(final Activity activity, final Bundle bundle, final boolean jumpOutBrowser) {
        CommonUtils.runOnMainThread(activity, new Runnable() {
            @Override
            public void run() {
                // Posts to the main thread because startXsollaPayInternal shows toasts and starts
                // an activity.
                startXsollaPayInternal(activity, bundle, jumpOutBrowser);
            }
        });
    }

    public static void suidLogin(final Activity activity, final OnResultListener onResultListener) {
        // The short overload always passes false, so it clears a login-flow flag left by an
        // earlier call.
        suidLogin(activity, false, onResultListener);
    }

    public static void suidLogin(final Activity activity, boolean isLoginFlow, final OnResultListener onResultListener) {
        // The static flag on HgActivity is set before the login starts, so the screens opened by
        // that login see the new value.
        HgActivity.isLoginFlow = isLoginFlow;
        Logger.d("suidLogin startLogin");
        LogTypeUtils.login(activity, sConfig, 5, 0, onResultListener);
    }

    @Deprecated
    /**
     * 切换账号
     */
    public static void switchAccount(Activity activity) {
        ParamChecker.checkNotNull(activity, "activity");
        Logger.d("old..switchAccount");
        // This overload has no listener parameter. It uses the one saved by setLoginListener and
        // does nothing if none was saved.
        OnResultListener onResultListener = ConstantUtils.sOnLoginListener;
        if (onResultListener == null) {
            Logger.e("LoginListener is null, return");
            return;
        }
        // The three switchAccount overloads pass modes 1, 2 and 3. Only mode 2 carries a
        // caller-chosen autoLoginIndex; the others pass 0.
        AccountSwitchUtils.switchAccount(activity, 1, 0, onResultListener);
    }

    /**
     * 指定用户切换账号
     */
    public static void switchAccount(Activity activity, int autoLoginIndex, OnResultListener onResultListener) {
        ParamChecker.checkNotNull(activity, "activity");
        Logger.d("noui..switchAccount");
        AccountSwitchUtils.switchAccount(activity, 2, autoLoginIndex, onResultListener);
    }

    /**
     * 切换账号
     */
    public static void switchAccount(Activity activity, final OnResultListener onResultListener) {
        ParamChecker.checkNotNull(activity, "activity");
        Logger.d("new..switch");
        AccountSwitchUtils.switchAccount(activity, 3, 0, onResultListener);
    }

    @Deprecated
    /**
     * 游戏内切换账号
     */
    public static void switchAccountWithUI(Activity activity, final OnResultListener onResultListener) {
        ParamChecker.checkNotNull(activity, "activity");
        try {

            //1.设置
            LogTypeUtils.checkConfig(sConfig);
            Global global = Global.getInstance();
            global.setApplicationContext(activity.getApplicationContext());
            // The listener is stored through setSuidPasswordListener before the switch screen
            // opens in mode 7.
            global.setSuidPasswordListener(onResultListener);

            // 2.直接跳转到切换页面事了
            HgActivity.start(activity, 7);

        } catch (Exception e) {

        }

    }

    /**
     * 游戏内追踪事件
     *
     * @param context：Context of Android
     * @param eventName：    事件名称
     * @return
     */
    public static void track(Context context, String eventName) {
        DataAnalyzeUtils.track(context, eventName);
    }

    /**
     * 游戏内追踪事件
     *
     * @param context：Context of Android
     * @param eventName：事件名称
     * @param properties：事件属性
     * @return
     */
    public static void track(Context context, String eventName, String properties) {
        try {
            // The properties string must be a JSON object. If parsing fails the stack trace is
            // printed and the event is not tracked at all, rather than being sent without
            // properties.
            JSONObject jsonObject = new JSONObject(properties);
            DataAnalyzeUtils.track(context, eventName, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void twitterLogin(Activity activity, final OnResultListener onResultListener) {
        // Twitter login uses the no-UI startLogin overload with the Twitter channel value.
        startLogin(activity, ThirdChannel.TWITTER.getValueInt(), onResultListener);
    }

    public static void twitterShare(Activity activity, Bitmap bitmap, IPermissionsPromptListener
            iPermissionsPromptListener) {
        try {
            Log.d("hgsdk", "twitterShare");
            ParamChecker.checkNotNull(activity, "activity");
            boolean hasStorage = DeviceUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Unlike lineShare, a missing permission always leads to a request, even with a null
            // listener. The retry from onRequestPermissionsResult still gets through because the
            // permission is granted by then.
            if (!hasStorage) {
                requestSharePermission(activity, bitmap, TWITTER_REQUEST_CODE, iPermissionsPromptListener);
                return;
            }

            Log.d("hgsdk", "twitterShare...do share");
            TwitterUtil.twitterShare(activity, bitmap, iPermissionsPromptListener);
        } catch (Exception e) {
        }
    }

    /**
     * 上传log
     *
     * @param context
     */
    public static void uploadIssues(Activity context) {
        try {
            // Every entry from the log store is read; nothing here clears the store afterwards.
            List<LogEntry> logEntries = LogStore.getInstance(context).getLogs();
            JSONObject bury = new JSONObject();
            bury.put("action", "log");
            bury.put("name", "global_log");
            JSONArray body = new JSONArray();
            // Builds {"action":"log","name":"global_log","data":[...]}, with one object per entry
            // holding timestamp, tag, message and level. An empty store still sends an empty data
            // array.
            for (LogEntry logEntry : logEntries) {
                JSONObject item = new JSONObject();
                item.put("timestamp", logEntry.getTimestamp());
                item.put("tag", logEntry.getTag());
                item.put("message", logEntry.getMessage());
                item.put("level", logEntry.getLevel());
                body.put(item);
            }
            bury.put("data", body);
            // Any error while building or sending ends the upload silently.
            FullBuryUtil.buryPoints(context, bury);
        } catch (Exception e) {
        }
    }


}
