/*
 * Shows the Xsolla payment page in a web view and turns its result link into a call on the pay
 * listener. The page URL and listener arrive through setArgs. Links whose authority is
 * ultraResult, and URLs passed to onResultUrl, go to handleResultUri; every other link goes to
 * UriHandler. handleResultUri marks the payment done and closes all dialogs, and onDestroy reports
 * a cancel only when no result was handled.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.net.Uri;

import com.ralsatec.global.config.ParamKeys;
import com.ralsatec.global.third.interfaces.OnPayListener;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ErrorUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.UriHandler;

import java.util.Map;

public class XsollaWebDialog extends BaseWebDialog {

    /**
     * Set once a result link is handled, whatever its status, so onDestroy does not also report a
     * cancel.
     */
    private boolean paymentDone;
    private OnPayListener payListener;


    public XsollaWebDialog(Activity activity) {
        super(activity);
    }

        @Override
    public void setArgs(Map<String, Object> args) {
        super.setArgs(args);
        pageUrl= (String) getArg(ParamKeys.XSOLLA_URL);
        payListener  = (OnPayListener) getArg("pay_listener");

            Logger.d("xsolla:"+pageUrl);
    }


    /**
     * 处理返回的结果
     * @param uri
     */
    private void handleResultUri(Uri uri){
        //运行在ui线程中
        CommonUtils.runOnMainThread(activity, new Runnable() {
            @Override
            public void run() {
                try{
                    if (payListener != null) {
                        String status = uri.getQueryParameter("status");
                        // The two tests differ. "COMPLETED" is compared case-insensitively, so
                        // status=completed succeeds, but "done" must match exactly. As a result,
                        // status=DONE, or a link with no status parameter (null), goes to
                        // onPayFailed.
                        if ("COMPLETED".equalsIgnoreCase(status)
                                || "done".equals(status)
                        ) {
                            payListener.onPaySucceed(null, null);
                        } else {
                            Logger.d("xsolla exit failed.");
                            payListener.onPayFailed(null, status);
                        }
                    }
                    // Set before closeAll, so that if closing leads to onDestroy, no cancel
                    // follows the result already reported.
                    paymentDone = true;
                    DialogManager.closeAll(activity);
                }catch(Exception e){
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });
    }


    @Override
    protected void handleUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getAuthority();
            if ("ultraResult".equals(host)) {
                handleResultUri(uri);
            } else {
                //其他链接交给 UriHandler 处理
                UriHandler.handle(activity, uri,payListener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 在ui线程中解析并处理结果地址
     * @param url
     */
    @Override
    protected void onResultUrl(final String url){
        CommonUtils.runOnMainThread(activity, new Runnable() {
            @Override
            public void run() {
                try{
                    Uri uri = Uri.parse(url);
                    handleResultUri(uri);
                }catch(Exception ex){
                    ErrorUtils.printExceptionInfo(ex);
                }
            }
        });
    }


    /**
     * 未拿到支付结果就关闭时 回调取消
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (payListener != null && !paymentDone) {
            payListener.onPayCancel(null);
        }
    }
}
