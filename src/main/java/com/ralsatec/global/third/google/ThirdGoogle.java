/*
 * Connects a host activity to Google sign-in and Google Play Billing, and reports outcomes through
 * the login and pay listeners that callers pass in. Sign-in runs init, then login, which starts
 * the sign-in intent; the host must forward onActivityResult so handleSignInResult can read the
 * account and call back on the main thread. A payment runs pay, startSetup, a product query,
 * launchBillingFlow, then onPurchasesUpdated or onQueryPurchasesResponse into processPurchases and
 * notifyOrder. notifyOrder has the receipt checked by ThirdGoogleUtil before it consumes an in-app
 * item or acknowledges a subscription. The billing client, current order, listeners, amount,
 * currency and purchase state are instance fields shared by these asynchronous callbacks, and
 * every pay outcome goes through paySucceed, payFailed or payCanceled.
 */
package com.ralsatec.global.third.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.bean.NotifyOrderFailPurchase;
import com.ralsatec.global.common.ErrorCode;
import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.oversea.PurchaseTable;
import com.ralsatec.global.third.BaseThird;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.domain.PayResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.third.interfaces.OnPayListener;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ErrorUtils;
import com.ralsatec.global.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own billing listener in three roles: purchase results from launched flows, the
 * connection result for startSetup, and the purchase lists requested by queryPurchasesAsync.
 */
public class ThirdGoogle extends BaseThird implements
        PurchasesUpdatedListener, BillingClientStateListener,
        PurchasesResponseListener {

    private static final String TAG = "hgsdk." + ThirdGoogle.class.getSimpleName();
    /**
     * Request code for the sign-in intent started in login; onActivityResult ignores results with
     * any other code, so results meant for other activities never reach handleSignInResult.
     */
    private static final int ACCOUNT_REQUEST_CODE = 1004;
    /**
     * Replaced on each login call; handleSignInResult reports to whichever listener is stored when
     * its callback runs, so an earlier caller still waiting gets nothing.
     */
    private OnLoginListener mOnLoginListener;
    /**
     * Replaced on each pay call and read by paySucceed, payFailed and payCanceled; before the
     * first pay it is null and those methods drop their result.
     */
    private OnPayListener mOnPayListener;
    /**
     * Order from the latest pay call; while it is null, queryPurchasesAsync asks only for in-app
     * purchases and processPurchases finishes every purchase as in-app.
     */
    private OrderResult mOrderResult;
    /**
     * Created lazily by startSetup or queryPurchases and then reused for the life of the object;
     * onDestroy ends its connection but keeps the reference.
     */
    private BillingClient billingClient;
    /**
     * Status put into each PayResult: it starts at 1, and doAcknowledge sets it to 0 for a
     * purchased subscription; nothing in this class sets it back to 1, so later consumes on the
     * same instance also report 0.
     */
    private int mPurchaseState = 1;
    /**
     * Values of OrderResult.getSubscribe: 0 marks a one-time in-app product that is consumed, 1 a
     * subscription that is only acknowledged; any other value matches neither branch in
     * notifyOrder or queryPurchasesAsync.
     */
    private static final int PAY_TYPE_IN_APP = 0;
    private static final int PAY_TYPE_SUBS = 1;
    /**
     * Copied from the order in doConsume and doAcknowledge before the async call, so callbacks
     * report the figures of the order current at that moment; with no order they keep the last
     * values, 0 and empty at start.
     */
    private double amount = 0;
    private String currency = "";

    /**
     * 查询已购买商品的调用时间间隔控制
     */
    private static final long DEFAULT_INTERVAL = 1000 * 10;
    /**
     * Time of the last queryPurchases call that passed the throttle; starting at 0 lets the first
     * call through. Example: a call at time t is accepted, one at t plus 9 seconds returns at
     * once, one at t plus 11 seconds is accepted.
     */
    private long lastQueryPurchasesTimestamp;
    /**
     * onPurchasesUpdated函数调用时间间隔控制
     */
    private static final long ON_PURCHASE_UPDATE_INTERVAL = 1000;
    /**
     * Set only when an onPurchasesUpdated call passes the throttle and has a non-null result, so
     * callbacks within one second of an accepted one are dropped along with their purchases.
     */
    private long lastOnPurchaseUpdateTimestamp;

    /**
     * Built by init only when the web client id meta-data is present; login checks it for null
     * before any use.
     */
    private GoogleSignInClient mGoogleSignInClient;

    public ThirdGoogle(Activity activity) {
        super(activity);
    }

    @Override
    public void init(Map<String, Object> extra) {
        // Must run before login: it reads the web client id from the manifest meta-data and builds
        // a sign-in client that asks for an ID token and the email address.
        Logger.d(TAG, "init");
        //1、获取 AndroidMainfest 文件中配置的 WEB CLIENT ID 等信息
        String webClientId = CommonUtils.getMetaData(mActivity,
                "com.google.hr.services.web.client.id");
        // Returning here leaves mGoogleSignInClient unset, and login then reports a failure.
        if (TextUtils.isEmpty(webClientId)) {
            Logger.d(TAG, "googleAuthInit...client id is empty, return");
            return;
        }
        //2、配置登录请求参数选项
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(webClientId)//获取 idToken
                .requestEmail()
                .build();
        //3、获取 GoogleSignInClient 对象
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
    }

    @Override
    public void login(OnLoginListener onLoginListener) {
        Logger.d(TAG, "login");
        mOnLoginListener = onLoginListener;
        // On any status other than SUCCESS the library is asked to resolve the problem, but the
        // failure is reported at once without waiting for that, so a retry needs another login
        // call.
        int gpsStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity);
        if (gpsStatus != ConnectionResult.SUCCESS) {
            //尝试去解决
            GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(mActivity);
            //回调结果
            if (onLoginListener != null) {
                // The default message keeps the raw status code; the branches below only swap in
                // readable text for four known statuses, and each still ends with the code.
                String msg = "google play service is unavailable, errCode: " + gpsStatus;
                if (gpsStatus == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                    msg = "google play service need update, errCode: " + gpsStatus;
                } else if (gpsStatus == ConnectionResult.SERVICE_INVALID) {
                    msg = "The version of the Google Play services installed on your device is not authentic, errCode: " + gpsStatus;
                } else if (gpsStatus == ConnectionResult.SERVICE_DISABLED) {
                    msg = "The installed version of Google Play services has been disabled on your device, errCode: " + gpsStatus;
                } else if (gpsStatus == ConnectionResult.SERVICE_MISSING) {
                    msg = "Google Play services is missing on your device., errCode: " + gpsStatus;
                }
                onLoginListener.onLoginFailed(getChannel(), msg);
            }
        } else if (mGoogleSignInClient == null) {
            // init found no web client id, so there is no client to sign in with.
            if (onLoginListener != null) {
                onLoginListener.onLoginFailed(getChannel(), "google web client id is not set");
            }
        } else {
            //1、首先获取之前是否登录过
            if (GoogleSignIn.getLastSignedInAccount(mActivity) == null) {
                Logger.d(TAG, "googleAuthLogin...if");
                //"通过intent启动谷歌授权登录"
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                //以进行结果的回调
                mActivity.startActivityForResult(signInIntent, ACCOUNT_REQUEST_CODE);
            } else {
                Logger.d(TAG, "googleAuthLogin...else");
                //如果登录过需要登出之后再进行重新登录操作
                mGoogleSignInClient.signOut().addOnCompleteListener(task -> {
                    //再和前面走同样的逻辑
                    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                    mActivity.startActivityForResult(signInIntent, ACCOUNT_REQUEST_CODE);
                });
            }
        }
    }

    /**
     * 发起谷歌商店支付
     */
    @Override
    public void pay(OrderResult orderResult, OnPayListener onPayListener) {
        Logger.d(TAG, "pay");
        mOnPayListener = onPayListener;
        mOrderResult = orderResult;
        // Stops the ThirdGoogleUtil timer that onDestroy starts, before this instance begins its
        // own billing work for the new order.
        ThirdGoogleUtil.stopQueryTimer();
        startSetup();
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.GOOGLE;
    }

    @Override
    public boolean isSessionValid() {
        // Returns false in every case; this channel keeps no session state of its own.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 回传谷歌账号授权结果
     * 注意：需要在接入使用到谷歌授权接口的  加入回传
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any exception here is only logged, so the login listener gets no callback for that
        // sign-in attempt.
        try {
            Logger.e(TAG, "onActivityResult...requestCode:" + resultCode);
            if(requestCode == ACCOUNT_REQUEST_CODE){
                // The Task returned from this call is always completed, no need to attach
                // a listener.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(task);
            }
        }catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            Logger.e(TAG, "onActivityResult Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 回传登录结果
     * @param completedTask 请求结果
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            //获取登录对象
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String token = account.getIdToken();
            String nickName = account.getDisplayName();
            String email = account.getEmail();

            // Final copies let the Runnable posted through CommonUtils.runOnMainThread capture
            // these values.
            final String idToken = token;
            final String name = nickName;
            final String acount = email;
            CommonUtils.runOnMainThread(mActivity, new Runnable() {
                @Override
                public void run() {
                    // Read when the Runnable runs, not when it was posted, so a login call made in
                    // between decides which listener gets the result.
                    if(mOnLoginListener == null){
                        return;
                    }
                    // An account without an ID token counts as a failure with the
                    // LOGIN_GOOGLE_TOKEN_EMPTY code, since on success the token becomes the
                    // LoginResult access token.
                    if(TextUtils.isEmpty(idToken)){
                        //登录失败回调
                        mOnLoginListener.onLoginFailed(ThirdChannel.GOOGLE, ErrorCode.LOGIN_GOOGLE_TOKEN_EMPTY.getCodeAndMessage());
                    }else{
                        // Token text starting with "error -" is treated as an error message; when
                        // it also contains "Autorization" the failure is reported with an empty
                        // message instead of that text.
                        if(idToken.startsWith("error -")){
                            //登录失败回调
                            String error = idToken;
                            if(idToken.contains("Autorization")){
                                error = "";
                            }
                            mOnLoginListener.onLoginFailed(ThirdChannel.GOOGLE, error);
                        }else{
                            //登陆成功回调
                            LoginResult result = new LoginResult(getChannel());
                            result.setAccessToken(idToken);
                            result.setUsername(name);
                            result.setEmail(acount);
                            mOnLoginListener.onLoginSucceed(getChannel(), result);
                        }
                    }
                }
            });
        }catch ( ApiException e ) {
            //登陆失败回调
            ErrorUtils.printExceptionInfo(e);
            Logger.d(TAG, "handleSignInResult ApiException:" + e.toString());
            if(mOnLoginListener != null){
                // Maps known sign-in status codes to readable text, with NETWORK_ERROR and
                // INTERNAL_ERROR sharing one message; unknown codes keep the generic text, and
                // every message ends with the numeric code.
                int errorCode = e.getStatusCode();
                String errorMsg = "login fail: ApiException : " + errorCode;
                if(errorCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED){
                    errorMsg = "The sign in was cancelled by the user : " + errorCode;
                }else if(errorCode == GoogleSignInStatusCodes.SIGN_IN_FAILED) {
                    errorMsg = "The sign in attempt didn't succeed with the current account : " + errorCode;
                }else if(errorCode == GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS){
                    errorMsg = "A sign in process is currently in progress and the current one cannot continue : " + errorCode;
                }else if(errorCode == GoogleSignInStatusCodes.NETWORK_ERROR
                        || errorCode == GoogleSignInStatusCodes.INTERNAL_ERROR){
                    errorMsg = "A network error occurred. please check your network :" + errorCode;
                }else if(errorCode == GoogleSignInStatusCodes.CANCELED){
                    errorMsg = "The result was canceled either due to client disconnect. please restart:" + errorCode;
                }else if(errorCode == GoogleSignInStatusCodes.API_NOT_CONNECTED){
                    errorMsg = "The google client failed to connect. :" + errorCode;
                }else if(errorCode == GoogleSignInStatusCodes.DEVELOPER_ERROR){
                    errorMsg = "The application is misconfigured. :" + errorCode;
                }
                 //登录失败回调
                mOnLoginListener.onLoginFailed(getChannel(), errorMsg);
            }
        }catch (Throwable throwable) {
            // Any other throwable is only logged and the login listener hears nothing.
            ErrorUtils.printExceptionInfo(throwable);
            Logger.d(TAG, "handleSignInResult Exception:" + throwable.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "google destroy");
        if (billingClient != null && billingClient.isReady()) {
            //BillingClient can only be used once.
            //After calling endConnection(), further calls will not work.
            //If you want to continue to get purchase information, create a new BillingClient
            Logger.d(TAG, "BillingClient can only be used once -- closing connection");
            billingClient.endConnection();
        }
        // Starts the ThirdGoogleUtil query timer whether or not a billing connection existed; pay
        // stops the same timer when a new payment begins.
        ThirdGoogleUtil.startQueryTimer(mActivity);
    }

    /**
     * Single entry for a payment: builds the client once, then either connects, letting
     * onBillingSetupFinished continue, or queries at once when already connected; both paths run
     * the same two queries.
     */
    private void startSetup() {
        //启动设置
        Logger.d(TAG, "startSetup");
        // setListener(this) makes onPurchasesUpdated receive the results of every billing flow
        // launched on this client.
        if(billingClient == null){
            //初始化BillingClient
            billingClient = BillingClient.newBuilder(mActivity)
                    .setListener(this).enablePendingPurchases().build();
        }
        if (!billingClient.isReady()) {
            //isReady：判断BillingClient连接是否建立
            Logger.d(TAG, "BillingClient: Start connection...");
            // Asynchronous; the result arrives in onBillingSetupFinished on this object, which
            // runs the queries or fails the payment.
            billingClient.startConnection(this);
        } else {
            Logger.d(TAG, "startSetup...BillingClient..is...ready");
            //1、查询商品信息
            querySkuDetails();
            //2、拉取未处理的购买记录
            queryPurchases();
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        try{
            // Only connections started by startSetup land here, since queryPurchases passes its
            // own listener; a non-OK code ends the payment with code and debug message.
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            //连接成功回调该接口
            Logger.d(TAG, "onBillingSetupFinished responseCode:" + responseCode + " " + debugMessage);
            //建立连接后可以根据需要进行查询对应商品，查询已拥有商品等操作
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                //1、查询商品信息
                querySkuDetails();
                //2、拉取未处理的购买记录
                queryPurchases();
            } else {
                String msg = "onBillingSetupFinished code:" + responseCode + ",msg:" + debugMessage;
                payFailed(msg);
            }
        }catch (Exception e){
            ErrorUtils.printExceptionInfo(e);
            e.printStackTrace();
            String msg = "onBillingSetupFinished ex:" + e.getMessage();
            payFailed(msg);
        }

    }

    @Override
    public void onBillingServiceDisconnected() {
        // A lost connection fails the current payment; nothing reconnects here, and the next pay
        // call reconnects through startSetup because the client then reports not ready.
        Logger.d(TAG, "onBillingServiceDisconnected");
        String msg = "onBillingServiceDisconnected";
        payFailed(msg);
    }

    public void querySkuDetails() {
        try{
            // The result of this feature check picks the API: OK uses the ProductDetails query,
            // any other code falls back to the SkuDetails query; both feed onProductSkuResponse
            // with the unused list set to null.
            BillingResult billingResult = billingClient.isFeatureSupported("fff");
            //判断当前版本是否过于老旧
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                //如果版本是最新版本
                Logger.d(TAG, "queryProductDetails");
                // Subscribe value 1 queries a subscription and every other value, including 0,
                // queries an in-app product; only the single goods id of the current order is
                // requested.
                String subType = "subs";
                if (mOrderResult.getSubscribe() != PAY_TYPE_SUBS) {
                    subType = BillingClient.ProductType.INAPP;//"inapp"
                }
                ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                productList.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(mOrderResult.getGoodsId())
                                .setProductType(subType)
                                .build());
                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(productList)
                                .build();
                //根据产品类型和具体产品Id查询指定商品
                billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                        new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(BillingResult billingResult,
                                                                 List<ProductDetails> productDetailsList) {
                                // Passing null for the SkuDetails list makes onProductSkuResponse
                                // take its ProductDetails branch.
                                onProductSkuResponse(billingResult, null, productDetailsList);
                            }
                        });
            } else {
                Logger.d(TAG, "querySkuDetails");
                String skuType = "subs";
                if (mOrderResult.getSubscribe() != PAY_TYPE_SUBS) {
                    skuType = BillingClient.SkuType.INAPP;
                }
                Logger.d(TAG, "querySkuDetails skuType:" + skuType);
                List<String> skuList = Arrays.asList(mOrderResult.getGoodsId());
                SkuDetailsParams params =
                        SkuDetailsParams.newBuilder().setType(skuType).setSkusList(skuList).build();
                // Passing null for the ProductDetails list makes onProductSkuResponse take its
                // SkuDetails branch.
                billingClient.querySkuDetailsAsync(params, (billingResult1, skuDetailsList) -> onProductSkuResponse(billingResult1, skuDetailsList, null));
            }
        }catch (Exception throwable){
            // Exceptions in building or sending the query are only logged, so the pay listener
            // gets no callback for this attempt.
            Logger.d(TAG, "querySkuDetails　Exception" + throwable.getMessage());
            ErrorUtils.printExceptionInfo(throwable);
        }

    }

    /**
     * Turns a product query result into a launched billing flow or a pay listener outcome; exactly
     * one of the two lists is expected to be non-null, and that one picks the branch.
     */
    public void onProductSkuResponse(BillingResult billingResult,
                                     List<SkuDetails> skuDetailsList,
                                     List<ProductDetails> productDetailsList) {
        //回调中必须要查看 responseCode，以确保更好的实现
        Logger.d(TAG, "onProductSkuResponse");
        if (billingResult == null) {
            Logger.d(TAG, "onProductSkuResponse: null BillingResult");
            payFailed("onProductSkuResponse:null BillingResult");
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Logger.d(TAG, "onProductSkuResponse responseCode:" + responseCode + " " + debugMessage);
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // Both lists null means nothing can be bought, so the payment fails rather than
                // launching an empty flow.
                if (skuDetailsList == null && productDetailsList == null)
                {
                    Logger.d(TAG, "onProductSkuResponse ok: null productDetails list");
                    payFailed("onProductSkuResponse:null productDetails list");
                    return;
                }
                try {
                    //说明检索到了商品详情对象列表
                    if(skuDetailsList == null && productDetailsList != null){
                        Logger.d(TAG, "onProductSkuResponse launchProductBillingFlow start");
                        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                        for (ProductDetails productDetails : productDetailsList) {
                            // Subscriptions need an offer token; the first offer with a non-empty
                            // token is used, so offers with tokens empty, A, B give A. Other
                            // products, and subscriptions without offer details, are passed
                            // without a token.
                            if("subs".equals(productDetails.getProductType()) && productDetails.getSubscriptionOfferDetails() != null) {
                                String offerToken = "";
                                List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = productDetails.getSubscriptionOfferDetails();
                                for (ProductDetails.SubscriptionOfferDetails offerDetails : subscriptionOfferDetails){
                                    offerToken = offerDetails.getOfferToken();
                                    if(!TextUtils.isEmpty(offerToken)){
                                        break;
                                    }
                                }
                                // A subscription where no offer has a token aborts the whole flow,
                                // even if other products in the list were usable.
                                if(TextUtils.isEmpty(offerToken)){
                                    String msg = "onProductSkuResponse..subs...offerToken..is..null";
                                    Logger.d(TAG, msg);
                                    payFailed(msg);
                                    return;
                                }
                                BillingFlowParams.ProductDetailsParams productDetailsParams =
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                .setOfferToken(offerToken)//订阅需要获取offerToken
                                                .build();
                                productDetailsParamsList.add(productDetailsParams);
                            }else{
                                BillingFlowParams.ProductDetailsParams productDetailsParams =
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetails)
                                        .build();
                                productDetailsParamsList.add(productDetailsParams);
                            }
                        }
                        if(productDetailsParamsList.size() > 0){
                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setObfuscatedAccountId(mOrderResult.getHgOrderNum())//安卓sdk在创建订单时候生成
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .build();
                            launchBillingFlow(mActivity, billingFlowParams);
                        }else{
                            String msg = "onProductSkuResponse ok: count 0";
                            payFailed(msg);
                        }
                    }else if(productDetailsList == null && skuDetailsList != null){
                        Logger.d(TAG, "onProductSkuResponse launchSkuBillingFlow start");
                        Map<String, SkuDetails> skuDetailsMap = new HashMap<>();
                        BillingFlowParams billingFlowParams = null;
                        //检索产品详情 Map 按产品 ID 作为键
                        for (SkuDetails skuDetails : skuDetailsList) {
                            skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                            if(skuDetailsList.size() > 0){
                                //从检索到的产品列表中获取所需的详细信息
                                billingFlowParams = BillingFlowParams.newBuilder()
                                        //包含一个混淆配置文件，使得匹配规则更加严格
                                        .setObfuscatedAccountId(mOrderResult.getHgOrderNum())
                                        .setSkuDetails(skuDetails)
                                        .build();
                                break;
                            }
                        }
                        Logger.d(TAG, "onProductSkuResponse ok: count " + skuDetailsMap.size());
                        if (billingFlowParams != null) {
                            launchBillingFlow(mActivity, billingFlowParams);
                        }else{
                            String msg = "onProductSkuResponse ok: count 0";
                            payFailed(msg);
                        }
                    }
                }catch (Throwable throwable){
                    // Throwables are only logged; the pay listener then gets no callback for this
                    // attempt.
                    Logger.d(TAG, "onProductSkuResponse　Exception" + throwable.getMessage());
                    ErrorUtils.printExceptionInfo(throwable);
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED://1
                Logger.d(TAG, "onProductSkuResponse USER_CANCELED:" + responseCode + " " + debugMessage);
                String msg ="onProductSkuResponse USER_CANCELED:" + responseCode + ",msg:" + debugMessage;
                // payCanceled drops this message; the cancel listener receives only the channel.
                payCanceled(msg);
                break;
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
                Logger.d(TAG, "onProductSkuResponse ERROR: " + responseCode + " " + debugMessage);
                msg ="onProductSkuResponse ERROR:" + responseCode + ",msg:" + debugMessage;
                payFailed(msg);
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED://如果该商品已由用户购买，该怎么办
                // Only logged, with no listener callback; the queryPurchases call started
                // alongside may still find the owned purchase and finish it.
                Logger.d(TAG, "onProductSkuResponse:ITEM_ALREADY_OWNED");
                break;
            case -2:
                msg = "onProductSkuResponse FEATURE_NOT_SUPPORTED:" + responseCode + ",msg:" + debugMessage;
                payFailed(msg);
                break;
            case 8://那么如果由于某种原因找不到商品，该怎么办？
                msg = "onProductSkuResponse ITEM_NOT_OWNED:" + responseCode + ",msg:" + debugMessage;
                payFailed(msg);
                break;
            default:
                Logger.d(TAG, "onProductSkuResponse failed, responseCode: " + responseCode + " " + debugMessage);
                msg = "onProductSkuResponse failed, responseCode: " + responseCode + ",msg:" + debugMessage;
                payFailed(msg);
        }
    }


    /**
     * Query purchases across various use cases and deliver the result in a formalized way through
     * a listener
     */
    public void queryPurchases() {
        //设置调用时间间隔
        if(billingClient == null){
            //初始化BillingClient
            billingClient = BillingClient.newBuilder(mActivity)
                    .setListener(this).enablePendingPurchases().build();
        }
        // Returns silently within ten seconds of the last accepted call; the timestamp is recorded
        // before connecting, so a failed connection still blocks retries for ten seconds.
        long now = System.currentTimeMillis();
        if ((now - lastQueryPurchasesTimestamp) < DEFAULT_INTERVAL) {
            Logger.d("needn't queryPurchases, timestamp too short");
            return;
        }
        Logger.d(TAG, "queryPurchases");
        lastQueryPurchasesTimestamp = now;
        if (!billingClient.isReady()) {
            Logger.d(TAG, "queryPurchases: BillingClient is not ready");
            //如果BillingClient状态还不可以，就去建立连接
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    queryPurchasesAsync();
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Logger.d(TAG, "queryPurchases: onBillingServiceDisconnected");
                }
            });
        } else {
            queryPurchasesAsync();
        }
    }

    private void queryPurchasesAsync() {
        //1.创建从Google Play获取的购买记录列表
        Logger.d(TAG, "ThirdGoogle...queryPurchasesAsync...start");
        // With no order yet, only in-app purchases are queried, matching processPurchases, which
        // then finishes them as in-app.
        if(mOrderResult == null){
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                    this::onQueryPurchasesResponse);
            return;
        }
        //2.查询单品购买的产品
        if (mOrderResult.getSubscribe() == PAY_TYPE_IN_APP) {
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                    this::onQueryPurchasesResponse);
        }
        //3.查询订阅的产品
        if (mOrderResult.getSubscribe() == PAY_TYPE_SUBS) {
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                    this::onQueryPurchasesResponse);
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        // The response code is not checked; an empty list returns with no pay callback, unlike
        // processPurchases, which fails on empty input.
        Logger.d("onQueryPurchasesResponse, list.size:" + purchases.size());
        //判断返回的列表的长度,是否小于1
        if(purchases.size() <= 0)
            return;
        //过去处理这些查询到的数据
        processPurchases(purchases);
    }

    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        //在用户成功选择某项产品进行购买后唤起弹框,并且需要设置交易的混淆 accountId
        Logger.d(TAG, "launchBillingFlow");
        // A dropped connection fails the payment here instead of reconnecting, which pay would do
        // through startSetup.
        if (!billingClient.isReady()) {
            //判断现在与Billing的通道是否保持
            Logger.d(TAG, "launchBillingFlow: BillingClient is not ready");
            payFailed("launchBillingFlow: BillingClient is not ready");
            return;
        }
        //开始调付款
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        // Only the launch result is logged; a launched purchase reports its outcome through
        // onPurchasesUpdated.
        Logger.d(TAG, "launchBillingFlow BillingResponse:" + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
    }


    /**
     * 处理从谷歌返回支付结果
     * 单品购买的商品进行消费，订阅的商品只进行确认，不进行消费
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Throttle example: a call accepted at time t, another at t plus 400 ms returns at once
        // with no callback, one at t plus 1200 ms is handled.
        long now = System.currentTimeMillis();
        if ((now - lastOnPurchaseUpdateTimestamp) < ON_PURCHASE_UPDATE_INTERVAL) {
            Logger.d(TAG, "onPurchasesUpdated too short, return");
            return;
        }
        // Checked before the timestamp is set, so a null result neither passes the throttle nor
        // restarts it.
        if(billingResult == null){
            String msg = "onPurchasesUpdated: null BillingResult";
            Logger.d(TAG, msg);
            payFailed(msg);
            return;
        }
        lastOnPurchaseUpdateTimestamp = now;
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Logger.d(TAG, "onPurchasesUpdated responseCode:" + responseCode + " " + debugMessage);
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                //当responseCode返回OK的时候表示支付成功，或者是之前的充值没有掉单
                if (purchases == null) {
                    Logger.d(TAG, "onPurchasesUpdated: null purchase list");
                    payFailed("processPurchases: with no purchases");
                }else {
                    Logger.d(TAG, "onPurchasesUpdated processPurchases");
                    // Each purchase in the list is handled on its own, so a list of two can lead
                    // to two pay listener callbacks.
                    processPurchases(purchases);
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Logger.d(TAG, "onPurchasesUpdated: User canceled the purchase");
                payCanceled("onPurchasesUpdated: User canceled the purchase");
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Logger.d(TAG, "onPurchasesUpdated:ITEM_ALREADY_OWNED");
                // Here an owned item fails the payment, unlike the product query path, which only
                // logs the same code.
                payFailed("ITEM_ALREADY_OWNED");
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                String msg = "Developer error means that Google Play "
                        + "does not recognize the configuration. If you are just getting started, "
                        + "make sure you have configured the application correctly in the "
                        + "Google Play Console. The SKU product ID must match and the APK you "
                        + "are using must be signed with release keys."
                        ;
                Logger.d(TAG, "onPurchasesUpdated DEVELOPER_ERROR: " + msg);
                payFailed(msg);
                break;
            default:
                // Handle any other error codes.
                Logger.d(TAG, "onPurchasesUpdated failed, responseCode:" + responseCode + " " + debugMessage);
                msg = "onPurchasesUpdated failed, responseCode:" + responseCode + ",msg:" + debugMessage;
                payFailed(msg);
        }
    }

    /**
     * Copies the purchase fields, including token, signature, original JSON and order number, into
     * the record that notifyOrder saves to PurchaseTable when receipt verification fails.
     */
    private NotifyOrderFailPurchase createGlobalPurchase(Purchase purchase){
        NotifyOrderFailPurchase failPurchase = new NotifyOrderFailPurchase();
        failPurchase.setOrderId(purchase.getOrderId());
        failPurchase.setSignature(purchase.getSignature());
        failPurchase.setOriginalJson(purchase.getOriginalJson());
        failPurchase.setPurchaseState(purchase.getPurchaseState());
        failPurchase.setPurchaseToken(purchase.getPurchaseToken());
        failPurchase.setObfuscatedAccountId(purchase.getAccountIdentifiers().getObfuscatedAccountId());
        return failPurchase;
    }

    private void processPurchases(List<Purchase> purchases) {
        Logger.d(TAG, "processPurchases");
        // Null or empty input fails the payment with a fixed message.
        if (purchases != null && purchases.size() > 0) {
            Logger.d(TAG, "processPurchases: " + purchases.size() + " purchase(s)");
            for (Purchase purchase : purchases) {
                Logger.d(TAG, "processPurchases...for");
                if (TextUtils.isEmpty(purchase.getAccountIdentifiers().getObfuscatedAccountId()))
                    continue;
                // Without a current order the purchase is finished as type 0, so doConsume
                // consumes it.
                if(mOrderResult == null){
                    Logger.d(TAG, "processPurchases...for, null mOrderResult");
                    //检验购买的收据并且把结果返回给玩家
                    notifyOrder(purchase, 0);
                }else{
                    notifyOrder(purchase, mOrderResult.getSubscribe());
                }
            }
        }else {
            String msg = "processPurchases: with no purchases";
            Logger.d(TAG, msg);
            payFailed(msg);
        }
    }


    private void notifyOrder(Purchase purchase, int payType) {
        // Only PURCHASED purchases go further; pending or unspecified ones are ignored with no
        // callback.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            //上报创单信息
            DataAnalyzeUtils.getTicketFromSDK(mActivity, purchase.getOrderId(), purchase.getOriginalJson(),
                    mOrderResult, null, "Google Pay");
            //验证订单
            ThirdGoogleUtil.handleNotifyOrder(mActivity, purchase, msg -> {
                // Only the exact reply "success" counts as verified; any other text is reported as
                // the reason, the purchase is saved to PurchaseTable, and the payment fails. On
                // success payType picks consume for 0 or acknowledge for 1, and any other value
                // does nothing more.
                if(msg.equals("success")){
                    //上报服务器取票时，订单校验结果
                    DataAnalyzeUtils.getTicketFromServer(mActivity, mOrderResult, null, purchase.getOrderId(),
                            purchase.getOriginalJson(), "Google Pay", "1", "success");
                    if (payType == PAY_TYPE_IN_APP) {
                        doConsume(purchase);
                    } else if (payType == PAY_TYPE_SUBS) {
                        doAcknowledge(purchase);
                    }
                }else{
                    //上报服务器取票时，订单校验结果
                    DataAnalyzeUtils.getTicketFromServer(mActivity, mOrderResult, null, purchase.getOrderId(),
                            purchase.getOriginalJson(), "Google Pay", "0", msg);
                    PurchaseTable.getInstance(mActivity).addPurchase(createGlobalPurchase(purchase));
                    payFailed("verify receipt fail");
                }
            });
        }
    }

    private void doConsume(Purchase purchase) {
        Logger.d(TAG, "doConsume");
        // Amount and currency are copied for the callback; when an order exists but is not in-app
        // the method returns with no callback. With no order it still consumes and reports the
        // previous amount and currency.
        if (mOrderResult != null) {
            amount = mOrderResult.getAmount();
            currency = mOrderResult.getCurrency();
            //不是单品购买时，直接return
            if (mOrderResult.getSubscribe() != PAY_TYPE_IN_APP) {
                return;
            }
        }
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) -> {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                Logger.d("doConsume consumeAsync BillingResponseCode:" + responseCode + " " + debugMessage);
                CommonUtils.runOnMainThread(mActivity, () -> {
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        Logger.d(TAG, "doConsume consumeAsync getPurchaseState:" + mPurchaseState);
                        PayResult payResult = new PayResult();
                        payResult.setStatus(mPurchaseState)
                                //openOrderId = order number
                                .setOrderId(purchase.getOrderId())
                                //签名数据
                                .setSignature(purchase.getSignature())
                                //原始数据
                                .setData(purchase.getOriginalJson())
                                .setAmount(amount)
                                .setHgOrderNum(purchase.getAccountIdentifiers().getObfuscatedAccountId())
                                .setCurrency(currency);
                        Logger.d("doConsume consumeAsync success");
                        paySucceed(payResult);
                    } else {
                        Logger.d("doConsume consumeAsync failed！");
                        // The generic PAY_FAILED text is used only when the billing result carries
                        // no debug message.
                        String errorMsg = ErrorCode.PAY_FAILED.getCodeAndMessage(mActivity);
                        if(!TextUtils.isEmpty(debugMessage))
                            errorMsg = "consumeAsync failed:" + debugMessage;
                        payFailed(errorMsg);
                    }
                });
            });
        } else {
            payFailed("purchase state isn't purchased");
        }
    }

    private void doAcknowledge(Purchase purchase) {
        Logger.d(TAG, "doAcknowledge");
        if (mOrderResult != null) {
            amount = mOrderResult.getAmount();
            currency = mOrderResult.getCurrency();
            //不是订阅时，直接return
            if (mOrderResult.getSubscribe() != PAY_TYPE_SUBS) {
                return;
            }
        }
        Logger.d(TAG, "doAcknowledge purchase.getPurchaseState:" + purchase.getPurchaseState());
        //判断为进行中的订阅
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // This is the only place mPurchaseState becomes 0, and the success branch below
            // requires 0, so only purchased subscriptions can report success.
            mPurchaseState = 0;
        }
        // Subscriptions already acknowledged skip the call and produce no listener callback at
        // all.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                Logger.d("doAcknowledge BillingResponseCode:" + responseCode + " " + debugMessage);
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    if (mPurchaseState == 0) {
                        Logger.d(TAG, "doAcknowledge getPurchaseState:" + mPurchaseState);
                        PayResult payResult = new PayResult();
                        payResult.setStatus(mPurchaseState)
                                //openOrderId = order number
                                .setOrderId(purchase.getOrderId())
                                //签名数据
                                .setSignature(purchase.getSignature())
                                //原始数据
                                .setData(purchase.getOriginalJson())
                                .setAmount(amount)
                                .setHgOrderNum(purchase.getAccountIdentifiers().getObfuscatedAccountId())
                                .setCurrency(currency);
                        Logger.d("doAcknowledge success");
                        paySucceed(payResult);
                    } else {
                        Logger.d("doAcknowledge failed");
                        payFailed("doAcknowledge failed, purchaseState:" + mPurchaseState + ",msg:" + debugMessage);
                    }
                } else {
                    Logger.d("doAcknowledge failed！");
                    String errorMsg = ErrorCode.PAY_FAILED.getCodeAndMessage(mActivity);
                    if(!TextUtils.isEmpty(debugMessage))
                        errorMsg = "consumeAsync failed:" + debugMessage;
                    payFailed(errorMsg);
                }
            });
        }
    }

    private void paySucceed(PayResult payResult) {
        // paySucceed, payFailed and payCanceled all hand the listener call to
        // CommonUtils.runOnMainThread and drop the result when no pay listener is set.
        CommonUtils.runOnMainThread(mActivity, () -> {
            //支付成功
            if(mOnPayListener != null)
                mOnPayListener.onPaySucceed(getChannel(), payResult);
        });
    }

    private void payFailed(String msg) {
        CommonUtils.runOnMainThread(mActivity, () -> {
            //支付失败
            if(mOnPayListener != null)
                mOnPayListener.onPayFailed(getChannel(), msg);
        });
    }

    private void payCanceled(String msg) {
        // msg is not passed on: onPayCancel receives only the channel.
        CommonUtils.runOnMainThread(mActivity, () -> {
            //支付取消
            if(mOnPayListener != null)
                mOnPayListener.onPayCancel(getChannel());
        });
    }
}
