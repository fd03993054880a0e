/*
 * Runs a Google Play in-app purchase for a game item through IabHelper. It asks the backend for
 * the Google product id mapped to the game item and sets up the billing helper. It consumes any
 * leftover purchase of that product, reads its details and has the model create a server order. It
 * then launches the purchase flow with the server order id as developer payload, checks that
 * payload, consumes the purchase and sends the receipt to the model for confirmation. The fields
 * filled by googlePaySubmit and the callbacks (sku, timeOrderId, purchase) carry state between the
 * asynchronous steps. A 30-second timer and the isDialogShow flag control the loading dialog.
 */
package com.pelnemex.sdk.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.misaza.time.wallet.basiclib.util.CustomDialogUtils;
import com.misaza.time.wallet.heromvp.presenter.Presenter;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.contract.GooglePayContract;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.bean.GameOrderInfo;
import com.pelnemex.sdk.http.request.GoogleGetPayProductRequest;
import com.pelnemex.sdk.http.response.GetGoogleProductIdResponse;
import com.pelnemex.sdk.mgr.SDKTool;
import com.pelnemex.sdk.model.GooglePayModel;
import com.pelnemex.sdk.service.GooglePayService;
import com.pelnemex.sdk.util.ToastUtil;
import com.pelnemex.sdk.util.analytics.EventLogger;
import com.pelnemex.sdk.util.googleutil.GoogleProductInfo;
import com.pelnemex.sdk.util.googleutil.IabHelper;
import com.pelnemex.sdk.util.googleutil.IabResult;
import com.pelnemex.sdk.util.googleutil.Inventory;
import com.pelnemex.sdk.util.googleutil.Purchase;
import com.pelnemex.sdk.util.googleutil.Security;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

/**
 * Besides driving the billing flow, this class receives the model's order-creation and
 * order-confirmation results through the GooglePayCallback methods below.
 */
public class GooglePayPresenter extends Presenter<Object> implements GooglePayContract.Model.GooglePayCallback {
    private static String TAG = "com.pelnemex.sdk.presenter.GooglePayPresenter";
    IabHelper mHelper;
    String base64EncodedPublicKey;
    /**
     * Request code handed to launchPurchaseFlow; the host activity must pass the resulting Intent
     * to onActivityResult.
     */
    private static final int RC_REQUEST = 10003;
    /**
     * Counts failed confirmations for this presenter instance; it is only incremented, so the
     * limit of three applies across all purchases made with the same object.
     */
    int retryCount = 0;
    //Google Pay之前先提交google订单请求
    String itemId, itemName, roleId, amount, orderId, timeOrderId, roleName, gameName, serverId;
    /**
     * Set once a purchase passes payload verification; getGoogleConfirmOrderFail reads it to
     * resend the receipt or hand it to the service.
     */
    Purchase purchase;
    GooglePayModel model;
    CustomDialogUtils mCustomDialogUtils;
    /**
     * Cleared wherever the loading dialog is dismissed on an error or launch path, so the delayed
     * timer knows whether it still has to dismiss it.
     */
    boolean isDialogShow = true;

    /**
     * Google product id returned by the backend; null until handlerSuccess runs, and every billing
     * query and the purchase flow use it.
     */
    private String sku = null;
    Activity mContext;

    public GooglePayPresenter(Activity context) {
        this.mContext = context;
        model = new GooglePayModel();
        // Registers this presenter so the model's order and confirmation results come back through
        // the overridden callbacks.
        model.addCallBack(this);
        mCustomDialogUtils = new CustomDialogUtils(this.mContext);
    }


    /**
     * 初始化iab
     */

    private void initGooglePay() {
        // compute your public key and store it in base64EncodedPublicKey
        base64EncodedPublicKey = SDKTool.getInstance().getMconfig().getBase64EncodedPublicKey();
        Log.e("base64PublicKey--", base64EncodedPublicKey + "-d");
        // Disposes any helper left from an earlier submit, so each purchase starts with a fresh
        // setup.
        if (mHelper != null) {
            destroyInstance();
        }
        mHelper = new IabHelper(mContext, base64EncodedPublicKey, sku);
        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);
        // Setup runs asynchronously; on success the inventory query starts the rest of the chain,
        // and on failure the dialog is closed and nothing else happens.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    ToastUtil.show("Don't support Google Pay", 0);
                    mCustomDialogUtils.dismissLoadingDialog();
                    isDialogShow = false;
                    return;
                }
                mHelper.queryInventoryAsync(mGotInventoryListener);
                Log.d(TAG, "IabHelper set Up success");
            }
        });
    }


    /**
     * Entry point for a purchase: it stores the order fields for later callbacks, shows the
     * loading dialog and starts the product-id lookup, which leads to initGooglePay. If serverId
     * is empty, the configured server id is used instead.
     */
    public void googlePaySubmit(final String itemId, final String itemName, final String roleId,
                                final String amount, final String orderId, final String roleName, final String gameName, String serverId) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.roleId = roleId;
        this.amount = amount;
        this.orderId = orderId;
        this.roleName = roleName;
        this.gameName = gameName;
        this.serverId = serverId;
        if (TextUtils.isEmpty(serverId)) {
            this.serverId = SDKTool.getInstance().getMconfig().getmServerId();
        }
        mCustomDialogUtils.showLoadingDialog(R.string.recharge_wait, false);
        getGoodsName(itemId);
        // Starts the 30-second fallback that dismisses the loading dialog if no path has already
        // closed it.
        cancelDialogDelay();
        EventLogger.getInstance().logEvent("GooglePay", "recharge_pay");
    }

    private void querySkuDetail(String sku) {
        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        mHelper.querySkuDetailsAsync(mSkuInventoryListener, skuList);
    }

    @Override
    public void getGooglePayOrderSuccess(String timeOrderId) {
        this.timeOrderId = timeOrderId;
        Log.e(TAG, timeOrderId);
        mCustomDialogUtils.dismissLoadingDialog();
        isDialogShow = false;
        // The helper may already be disposed by an earlier failure or consume, so no purchase flow
        // is launched then.
        if (mHelper == null) return;
        mHelper.launchPurchaseFlow(mContext, sku, RC_REQUEST, mPurchaseFinishedListener, this.timeOrderId);
    }

    /**
     * Accepts a purchase only if its payload is non-empty and equal to timeOrderId. For example, a
     * payload "A1" passes only when the server order was "A1".
     */
    boolean verifyDeveloperPayload(Purchase p) {
        if (TextUtils.isEmpty(p.getDeveloperPayload())) // Validate the developerPayload string
            return false;
        if (!timeOrderId.equals(p.getDeveloperPayload())) // check the signed string is same as the purchase order
            return false;
        return true;
    }

    public void destroyInstance() {
        destroyHelper();
    }

    /**
     * The host activity forwards the purchase result here. flagEndAsync releases the helper's
     * async lock before the data is handled. The outcome is fed into mPurchaseFinishedListener as
     * success, missing data or failed signature.
     */
    public void onActivityResult(Intent data) {
        if (mHelper == null) return;

        mHelper.flagEndAsync();
        if (data == null) {
            ToastUtil.show(R.string.recharge_failed, 0);
            return;
        }
        try {
            // Response code 0 is the only case that builds and checks a Purchase; any other code
            // is treated as a failed transaction.
            int responseCode = mHelper.handleActivityResult(data);
            Log.d(TAG,"onActivityResultResponse =="+responseCode);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (responseCode == 0) {
                if (purchaseData == null || dataSignature == null) {
                    IabResult cancel = new IabResult(-1008, "IAB returned null purchaseData or dataSignature");
                    if (mPurchaseFinishedListener != null) {
                        mPurchaseFinishedListener.onIabPurchaseFinished(cancel, null);
                    }
                } else {
                    Purchase purchase = new Purchase(purchaseData, dataSignature);
                    String sku = purchase.getSku();
                    // Checks the signature against the configured public key, so a purchase whose
                    // data does not match its signature is reported as a failure and never
                    // consumed.
                    if (!Security.verifyPurchase(base64EncodedPublicKey, purchaseData, dataSignature)) {
                        IabResult bad = new IabResult(-1003, "Signature verification failed for sku " + sku);
                        if (mPurchaseFinishedListener != null) {
                            mPurchaseFinishedListener.onIabPurchaseFinished(bad, purchase);
                        }
                    } else {
                        if (mPurchaseFinishedListener != null) {
                            mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
                        }
                    }
                }
            } else {
                // On failure the helper is disposed and the model is still asked to confirm the
                // order, with whatever purchase data and signature the Intent carried, possibly
                // null.
                Log.e(TAG,"Transaction Fail");
                ToastUtil.show(R.string.recharge_failed, 0);
                destroyHelper();
                model.confirmGooglePayOrder(timeOrderId, purchaseData, dataSignature, gameName, String.valueOf(roleId), roleName);
            }
        } catch (JSONException e) {
            // A JSONException from the try block is only printed; no listener, toast or dialog
            // change follows.
            e.printStackTrace();
        }
    }


    /**
     * google订单列表监听器
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Stops once the helper has been disposed; the other listeners keep this same rule.
            if (mHelper == null) return;
            if (result.isFailure()) {
                // handle error
                mHelper.flagEndAsync();
                return;
            }
            // A leftover, unconsumed purchase of the same sku is consumed first; the consume
            // listener then continues with the details query.
            Purchase purchase = inventory.getPurchase(sku);
            if (purchase != null) {
                mHelper.consumeAsync(inventory.getPurchase(sku), mConsumeFinishedListener);
                Log.d(TAG, purchase.toString());
                return;
            }
            querySkuDetail(sku);
        }
    };

    /**
     * google消耗监听器
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (mHelper == null) return;
            // Only a successful consume leads on to the details query; on failure the dialog stays
            // up until the timer closes it.
            if (result.isSuccess()) {
                querySkuDetail(sku);
            }
        }
    };

    /**
     * google商品及订单信息监听器
     */
    IabHelper.QuerySkuDetailsListener mSkuInventoryListener = new IabHelper.QuerySkuDetailsListener() {
        @Override
        public void onQuerySkuDetailsFinished(IabResult result, Inventory inventory) {
            // After the details query, the Google price and the stored order fields are sent to
            // the model to create the server order, which answers in getGooglePayOrderSuccess.
            if (mHelper == null) return;
            if (result.isFailure()) {
                mHelper.flagEndAsync();
                return;
            }
            // A missing details entry for the sku ends the flow with a toast and closes the
            // dialog.
            GoogleProductInfo skuProduct = inventory.getSkuDetails(sku);
            //error
            if (skuProduct == null) {
                ToastUtil.show("商品为空", 0);
                mCustomDialogUtils.dismissLoadingDialog();
                isDialogShow = false;
                return;
            }
            Log.d(TAG, skuProduct.toString());
            GameOrderInfo orderInfo = GameOrderInfo.getGameOrderInstance(skuProduct, itemId, itemName, roleId, amount, orderId, serverId);
            model.getGooglePayOrderInfo(orderInfo, skuProduct.getPrice(), gameName, String.valueOf(roleId), roleName);

        }
    };
    /**
     * google支付监听器
     */
    IabHelper.OnPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (mHelper == null) return;
            // A failed result only releases the async lock; the dialog is not shown again.
            if (result.isFailure()) {
                mHelper.flagEndAsync();
                return;
            }
            // A purchase whose payload does not match the server order gets a toast and is neither
            // consumed nor confirmed.
            if (!verifyDeveloperPayload(purchase)) {
                ToastUtil.show(R.string.recharge_failed, 0);
                return;
            }
            mCustomDialogUtils.showLoadingDialog(R.string.recharge_wait, false);
            if (result.isSuccess()) {
                mHelper.flagEndAsync();
                GooglePayPresenter.this.purchase = purchase;
                // Runs after consume completes, whatever its result. It disposes the helper, then
                // sends the purchase JSON and signature to the model for confirmation.
                mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                    @Override
                    public void onConsumeFinished(Purchase purchase, IabResult result) {
                        destroyInstance();
                        model.confirmGooglePayOrder(timeOrderId, purchase.getOriginalJson(), purchase.getSignature(), gameName, String.valueOf(roleId), roleName);
                    }
                });
            }
        }
    };


    /**
     * Repeated calls do nothing once mHelper is null, and all listeners check for null before
     * using the helper.
     */
    private void destroyHelper() {
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
            Log.d(TAG, "dispose");
        }
    }

    /**
     * 传回错误信息
     *
     * @param errCode 错误码
     * @param errDesc 错误信息
     */
    @Override
    public void getGooglePayOrderFail(int errCode, String errDesc) {
        // Order creation failed: the backend code and message are shown, and the dialog flag is
        // cleared so the timer does not dismiss again.
        ToastUtil.show("errCode+" + errCode + ",errDesc+" + errDesc, 0);
        mCustomDialogUtils.dismissLoadingDialog();
        isDialogShow = false;
    }

    /**
     * 请求返回订单确认
     *
     * @param result
     */
    @Override
    public void getGoogleConfirmOrderSuccess(int result) {
        Log.d(TAG, "result==" + result);
        mCustomDialogUtils.dismissLoadingDialog();
        // Only a result of 1 counts as success; it shows a toast and notifies the game callback
        // with (2, "1").
        if (result == 1) {
            ToastUtil.show(R.string.recharge_successful, 0);
            SDKTool.getInstance().getmGameCallBack().callBack(2, "1");
            refresh();
        }
    }


    /**
     * google凭证返回错误
     *
     * @param errCode 错误码
     * @param errDesc 错误信息
     */
    @Override
    public void getGoogleConfirmOrderFail(int errCode, String errDesc) {
        Log.e(TAG, "PAY--errCode+" + errCode + ",errDesc+" + errDesc);
        //重试三次confirm，如果还不成功，将订单信息传入service中
        try {
            mCustomDialogUtils.dismissLoadingDialog();
            if (retryCount < 3) {
                model.confirmGooglePayOrder(timeOrderId, purchase.getOriginalJson(), purchase.getSignature(), gameName, String.valueOf(roleId), roleName);
            }
            retryCount++;
            if (retryCount >= 3) {
                Intent intent = new Intent(mContext, GooglePayService.class);
                intent.putExtra("timeOrderId", timeOrderId);
                intent.putExtra("originalJson", purchase.getOriginalJson());
                intent.putExtra("signature", purchase.getSignature());
                intent.putExtra("gameName", gameName);
                intent.putExtra("roleId", roleId);
                intent.putExtra("roleName", roleName);
                mContext.startService(intent);
            }
        } catch (Exception e) {
            Log.e(TAG, "GoogleConfirmOrderFail");
        }
    }

    /**
     * 根据游戏内商品id获取对应的google商品id
     *
     * @param goodsId 游戏内商品id
     */
    private void getGoodsName(String goodsId) {
        // Asynchronous OkHttp call. A response flagged successful goes to handlerSuccess; an
        // unsuccessful response or a network exception goes to handlerFail with its message.
        HttpHelper.getInstance().newCall(new GoogleGetPayProductRequest(goodsId)).enqueue(new JsonCallback(GetGoogleProductIdResponse.class) {
            @Override
            public void onSuccess(Object o, okhttp3.Response response, Call call1) {
                handleGoodsResponse((GetGoogleProductIdResponse) o, response, call1);
            }

            public void handleGoodsResponse(GetGoogleProductIdResponse
                                                    goodsNameResponse, okhttp3.Response response, Call call1) {
                if (goodsNameResponse.isSuccess()) {
                    handlerSuccess(goodsNameResponse);
                } else {
                    handlerFail(goodsNameResponse.getMsg());
                }
            }

            @Override
            public void onFailure(Exception e, Call call1) {

                handlerFail(e.getMessage());
            }
        });
    }

    private void handlerFail(String msg) {
        // Shows the message and closes the dialog; isDialogShow is left unchanged.
        Toast.makeText(mContext, msg, 0).show();
        mCustomDialogUtils.dismissLoadingDialog();
    }

    private void handlerSuccess(GetGoogleProductIdResponse goodsNameResponse) {
        // Stores the Google product id from the nested response data, then starts billing setup
        // with it.
        sku = goodsNameResponse.getData().getChannelProduct().getChannelProductId();
        initGooglePay();
    }

    private void refresh() {
    }

    /**
     * 三十秒之后关闭loading dialog
     */
    private void cancelDialogDelay() {
        // java.util.Timer runs the task once on its own thread after 30000 ms. It dismisses the
        // dialog only if no earlier path cleared isDialogShow, then sets the flag back to true for
        // the next purchase.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mCustomDialogUtils != null && isDialogShow) {
                    mCustomDialogUtils.dismissLoadingDialog();
                    Log.d(TAG, "CANCLE Dialog");
                }
                isDialogShow = true;
            }
        }, 30000);
    }

}
