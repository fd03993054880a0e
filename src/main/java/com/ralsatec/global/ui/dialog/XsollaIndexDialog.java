/*
 * Fetches a Xsolla payment URL from the server and sends the player to it, either inside the game
 * through XsollaWebDialog or in the device browser. Setting the arguments starts everything:
 * setArgs reads the order, the isOut flag and cpUid, then calls startPayment at once. startPayment
 * needs a stored login result for its access token, posts the order fields to the pay endpoint,
 * and branches on outMode once a usable URL comes back. Every failure path (no login, empty URL,
 * request error) hides the loading view, shows a toast and closes this dialog, so it does not stay
 * open without a result.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralsatec.global.OrderInfo;
import com.ralsatec.global.analyze.Analytics;
import com.ralsatec.global.config.ApiConfig;
import com.ralsatec.global.config.ParamKeys;
import com.ralsatec.global.domain.LoginResult2;
import com.ralsatec.global.domain.PayUrlResult;
import com.ralsatec.global.http.HttpCallback;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.ui.layout.PayIndexLayout;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ErrorUtils;
import com.ralsatec.global.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;

public class XsollaIndexDialog extends BaseDialog {
    /**
     * Supplies the server id, role name, role id and custom message sent as request parameters; it
     * is set only in setArgs.
     */
    private OrderInfo orderInfo;
    /**
     * True sends the URL to the external browser; false opens it in XsollaWebDialog.
     */
    private boolean outMode;
    private String cpUid;



    public XsollaIndexDialog(Activity activity) {
        // The open event is tracked in the constructor, before any argument is known, so it is
        // recorded even when the payment later fails to start.
        super(activity);
        //埋点：使用xsolla支付的dialog打开
        Analytics.trackEvent(activity, "g_xsolla_indexdialog_start");
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void setArgs(Map<String, Object> args) {
        super.setArgs(args);
        orderInfo = (OrderInfo) getArg("data");
        // "isOut" must be present, because casting a missing value to Boolean and unboxing it into
        // the boolean field throws.
        outMode = (Boolean) getArg("isOut");
        cpUid = (String)getArg("cpUid");
        // The request starts as soon as the arguments arrive, so orderInfo, outMode and cpUid must
        // all be assigned before this call.
        startPayment();
    }

    @Override
    protected void initViews() {

    }

    /**
     * 调用服务器 获取一个xsolla的URL地址 然后根据 outMode
     * 判断是在游戏内打开还是调用手机浏览器去打开
     */
    private void startPayment()  {
        showLoading();
        HashMap<String, Object> params = new HashMap<>();

        params.put(ParamKeys.SERVER_ID, orderInfo.getServerId());
        params.put(ParamKeys.ROLE_NAME, orderInfo.getRoleName());
        params.put(ParamKeys.ROLE_ID, orderInfo.getRoleId());
        params.put(ParamKeys.CUSTOM_MSG, orderInfo.getCustomMsg());
        params.put(ParamKeys.CP_UID,cpUid);
        LoginResult2 loginResult = Global.getInstance().getLoginResult();
        // This is checked after the parameters are built. With no login, the dialog closes without
        // sending any request.
        if (loginResult == null) {
            hideLoading();
            CommonUtils.showToast(activity,"Please login first!!!",Toast.LENGTH_SHORT);
            DialogManager.closeCurrent(activity);
            return;
        }else{
            params.put("accessToken",loginResult.getAccessToken());
        }

        RequestUtils.request(activity, ApiConfig.ApiEndpoint.PAY_XSOLLA.getUrl(),params,new HttpCallback<PayUrlResult>(PayUrlResult.class) {
            @Override
            public void onSuccess(PayUrlResult  result, boolean fromCache) {
                hideLoading();
                // A null result and an empty URL are handled the same way and both take the
                // failure branch below.
                if(result!=null && !TextUtils.isEmpty(result.getUrl())) {
                    Analytics.trackEvent(activity,"g_xsolla_geturl_succ",result.getUrl());

                    if(!outMode) {
                        // The URL and the listener from PayIndexLayout.toGame(null) go under the
                        // keys that XsollaWebDialog reads in its own setArgs.
                        DialogManager.DialogArgs<String,Object> dialogArgs = DialogManager.newArgs()
                                .put("key_overlay", true)
                                .put(ParamKeys.XSOLLA_URL,result.getUrl())
                                .put("pay_listener", PayIndexLayout.toGame(null));

                        DialogManager.showDialog(activity, XsollaWebDialog.class, dialogArgs, true);
                    }else {
                        openBrowser(activity,result.getUrl());
                        // The dialog closes right after the hand-off, whether or not a browser
                        // actually started, because openBrowser swallows any exception.
                        DialogManager.closeCurrent(activity);
                    }
                }else {
                    Analytics.trackEvent(activity,"g_xsolla_geturl_failed","xsollaUrl is null");
                    CommonUtils.showToast(activity,"xsollaUrl is null",Toast.LENGTH_SHORT);
                    DialogManager.closeCurrent(activity);
                }
            }
            @Override
            public void onFailure(int code, String err) {
                hideLoading();
                Analytics.trackEvent(activity,"g_xsolla_geturl_failed","code:" + code + " msg:" + err);
                CommonUtils.showToast(activity,"code:" + code + " msg:" + err,Toast.LENGTH_SHORT);
                DialogManager.closeCurrent(activity);
            }
        });
    }

    /**
     * 调用手机 浏览器打开
     * @param context
     * @param url
     */
    public void openBrowser(Context context, String url) {
        try {
            Intent viewIntent = new Intent();
            viewIntent.setAction(Intent.ACTION_VIEW);
            Uri contentUrl = Uri.parse(url);
            viewIntent.setData(contentUrl);
            // ACTION_VIEW with the parsed URL lets the system pick an app that can show it. Any
            // exception, such as no matching activity, is only logged and the caller is not told.
            context.startActivity(viewIntent);
        }catch(Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }



    @Override
    public void onClose() {
        super.onClose();
    }
}
