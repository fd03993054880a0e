/*
 * Shows a tip after an account bind and closes itself either when the close button is tapped or
 * after a 3000 ms delay posted in initViews. Both close paths refresh the cached login user. They
 * then dismiss every managed dialog when the "type" argument is "pay_layout", and otherwise only
 * the current one. When the dialog closes with a bind or force-bind source, onCloseDialog cancels
 * the pending auto-close and reopens the email bind dialog.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralsatec.global.R;
import com.ralsatec.global.config.ParamKeys;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;

import java.util.Map;

/**
 * 绑定后弹窗提示
 */
public class RelationTipDialog extends BaseDialog {

    private ImageView closeButton;
    private String source,layoutType;
    /**
     * Created on the constructing thread's looper and holds only the auto-close runnable, which
     * each manual close path removes so it does not fire after the dialog was already closed.
     */
    private Handler handler = new Handler();
    private void refreshLoginUserCache(){
        Global.getInstance().updateLoginUserCache();
    }
    public RelationTipDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void setArgs(Map<String, Object> args) {
        super.setArgs(args);
        // Defaults to an empty string, so a missing "type" argument falls into the dismiss-current
        // branch rather than dismissing everything.
        layoutType=getArg("type","");
        source=getArg(ParamKeys.SOURCE,"");
    }
    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_relate_tip;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == closeButton) {
            // Cancel the pending auto-close first so the delayed runnable does not repeat the same
            // cache refresh and dismissal.
            handler.removeCallbacksAndMessages(null);
            refreshLoginUserCache();
            if(layoutType.equals("pay_layout")) {
                DialogManager.dismissAll(context);
            }else{
                hideDialog();//隐藏当前
                DialogManager.dismissCurrent(context);
            }

        }

    }
    @Override
    protected void initViews() {
        // The 3000 ms auto-close is scheduled as soon as the views are built, so it counts from
        // layout time rather than from any user action.
        closeButton = findView(R.id.img_close);
        closeButton.setOnClickListener(this);
        //自动关闭
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            refreshLoginUserCache();
            if(layoutType.equals("pay_layout")) {
               DialogManager.dismissAll(context);
            }else{
               DialogManager.dismissCurrent(context);
            }
            }
        },3000);
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getDialogWidth(), getDialogHeight());
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
    }

    //来源为绑定流程时，关闭后重新打开邮箱绑定弹窗
    @Override
    public void onCloseDialog() {
        super.onCloseDialog();
        // The force flag is forwarded to EmailBindDialog; a plain bind source reopens it with
        // FORCE_BIND false, and any other source, including the empty default, reopens nothing.
        boolean isForce=ParamKeys.FORCE_BIND_SOURCE.equals(source);
        if(isForce||ParamKeys.BIND_SOURCE.equals(source)){
            refreshLoginUserCache();//如果是关闭强制绑定的类型则先刷新状态
            handler.removeCallbacksAndMessages(null);
            DialogManager
                    .showDialog(getActivity(),EmailBindDialog.class, DialogManager.newArgs().put("key_overlay",true).put(ParamKeys.FORCE_BIND,isForce));
        }


    }


}
