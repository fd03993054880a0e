/*
 * Asks a tourist player to bind the guest account or start a new game. Confirm reads the stored
 * suid for the current game id and the current access token and posts them to the tourist-bind
 * endpoint. On success it switches the login state over and opens RelationTipDialog with the same
 * source; on failure it opens RelationFailedDialog carrying the error text. New game, the close
 * control and the back key all go through handleBackAction, whose outcome depends on the source
 * argument read in setArgs.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.global.R;
import com.ralsatec.global.config.ParamKeys;
import com.ralsatec.global.config.ApiConfig.ApiEndpoint;
import com.ralsatec.global.domain.LoginResult2;
import com.ralsatec.global.http.HttpCallback;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.AgreementUtils;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.RequestUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定游客弹窗
 */
public class SaveAccountDialog extends BaseDialog {

    private TextView titleView;
    private FancyButton newGameButton;
    private FancyButton confirmButton;
    private  LinearLayout closeButton;
    private TextView contentView, agreementView;
    private String source;

    @Override
    public void setArgs(Map<String, Object> args) {
        super.setArgs(args);
        // Empty when absent. Only FORCE_BIND_SOURCE changes handleBackAction, but the value is
        // also handed on to RelationTipDialog, whose close logic checks it for bind sources.
        source=getArg(ParamKeys.SOURCE,"");
    }



    public SaveAccountDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_public_tips;
    }
    @Override
    public void onBackPressed() {
        // The back key follows the same route as new game before the base class handles it, so
        // under a forced bind it also opens the email bind dialog.
        handleBackAction();
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == newGameButton) {//开新
            handleBackAction();//开新游戏
        } else if (v == confirmButton) {

            // Loading stays visible until one of the two callbacks in bindTouristAccount hides it.
            showLoading();
            String suid= ConfigUtil.getSuid(context,Global.getInstance().getGameId());
            String accesstoken=Global.getInstance().getLoginResult().getAccessToken();
            //绑定游客账号
            bindTouristAccount(suid,accesstoken);

        } else if (v == closeButton) {//开新的
            handleBackAction();//关闭弹窗也认为是开新游戏
        }

    }
    @Override
    protected void initViews() {
        titleView = findView(R.id.txt_title);
        titleView.setText(getString(R.string.hg_str_save_account));
        contentView = findView(R.id.txt_content_gravity_left_default);
        contentView.setText(getString(R.string.hg_str_save_content));
        closeButton=findView(R.id.img_close);
        // The close control is left invisible, so the visible exits are new game, confirm and the
        // back key.
        closeButton.setVisibility(View.INVISIBLE);
        closeButton.setOnClickListener(this);
        newGameButton = findView(R.id.btn_cancel);
        newGameButton.setText(getString(R.string.hg_str_new_game));
        newGameButton.setOnClickListener(this);
        confirmButton = findView(R.id.btn_confirm);
        confirmButton.setText(getString(R.string.hg_str_relation));
        confirmButton.setOnClickListener(this);
        agreementView = findView(R.id.txt_user_agreement);
        //填充协议内容
        AgreementUtils.bindAgreement(context,agreementView);
    }



    @Override
    protected void setupLayout() {
        super.setupLayout();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getDialogWidth(), getDialogHeight());
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
    }

    //绑定游客
    private void bindTouristAccount(String suid,String accessToken) {
        //调用绑定接口
        //使用下面接口的参数获取服务器数据为登录用户，并且刷新用户缓存
        HashMap<String, Object> args = new HashMap<>();
        args.put("suid", suid);
        args.put("accessToken", accessToken);
        // suid arrives as a parameter, so the value read at click time is still in hand for
        // removeTouristCacheAfterBind after ConfigUtil.clear has run.
        RequestUtils.post(getActivity(),ApiEndpoint.TOURIST_BIND.getUrl(),args, new HttpCallback<LoginResult2>(LoginResult2.class) {
            @Override
            public void onSuccess(LoginResult2 data, boolean cacheResponse) {
                // Step order on success: hide loading, clear this game's stored config, mark the
                // tourist as hidden, update the login result, drop the bound tourist's cache,
                // then show the tip.
                hideLoading();//先关闭加载框
                ConfigUtil.clear(SaveAccountDialog.this.context, Global.getInstance().getGameId());
                //设置全局推出游客
                CommonUtils.setHideTourist();
                //缓存数据同步更新 --登录返回数据刷新UserCache
                Global.getInstance().updateLoginResult(data,"");
                CommonUtils.removeTouristCacheAfterBind(getActivity(),suid);
                // Forwarding source lets RelationTipDialog reopen EmailBindDialog when it closes
                // after a bind that started from a bind flow.
                DialogManager.showDialog(SaveAccountDialog.this.context, RelationTipDialog.class, getArgs().put("key_overlay",true).put(ParamKeys.SOURCE,source),true);}

            @Override
            public void onFailure(int statusCode,String error) {
                hideLoading();
                // No state is changed on failure; the tourist login stays as it was and only the
                // error dialog is shown over this one.
                DialogManager.showDialog(SaveAccountDialog.this.context, RelationFailedDialog.class, getArgs()
                        .put("key_overlay",true)
                        .put("error_msg", error));

            }
        });
    }


    /**
     * 处理返回或关闭的逻辑
     */
    private void handleBackAction() {
        // Under a forced bind, declining does not close anything here; it opens EmailBindDialog
        // with FORCE_BIND true on top instead.
        if(ParamKeys.FORCE_BIND_SOURCE.equals(source)){//强制绑定情况
            DialogManager
                    .showDialog(getActivity(),EmailBindDialog.class, DialogManager.newArgs().put("key_overlay",true).put(ParamKeys.FORCE_BIND,true));

        }else{
            //关闭当前弹窗
            DialogManager.dismissCurrent(context);
        }


    }
    @Override
    public void setContentView(View view) {
        // Makes the window full screen and centred so that the root view, sized in setupLayout to
        // getDialogWidth by getDialogHeight, sits in the middle of it.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
    }
}
