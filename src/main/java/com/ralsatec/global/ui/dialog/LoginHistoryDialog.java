/*
 * Shows the saved account history as a login screen. It reads the stored accounts, makes the one
 * flagged as last login the current account, lists the rest newest first, and lets the user log in
 * again, switch or delete accounts, add a new one or open help. Logins with stored credentials go
 * through EmailAuthApi, and third-party channels go through ThirdController; other known channels
 * first try an auto login with a stored token. The static sdkUsers list, curSdkUser and the
 * adapter are rebuilt by loadAccountData and handleData. waitingLogin and dismissTask link a
 * running login to the loading view, which the OnLoginListener callbacks or the next refreshData
 * clear.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.config.ApiConfig;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.domain.LoginResult2;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.account.EmailAuthApi;
import com.ralsatec.global.http.ResponseCallback;
import com.ralsatec.global.oversea.TimeFormatter;
import com.ralsatec.global.reflect.AiHelpUtil;
import com.ralsatec.global.session.SessionHelper;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.AgreementUtils;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.CacheStore;
import com.ralsatec.global.utils.RequestUtils;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.view.adapter.SdkUserAdapter;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class LoginHistoryDialog extends BaseDialog implements OnLoginListener {
    protected TextView nameText;
    protected TextView timeText;
    protected TextView commonText;
    protected LinearLayout moreAccountLayout;
    protected FancyButton loginButton;
    protected LinearLayout addAccountLayout;
    protected LinearLayout helpLayout;
    protected ImageView accountIcon;
    protected FrameLayout itemRoot;
    private PopupWindow popupWindow = null;

    /**
     * Static, so one list is shared by every instance of this dialog. findSelectedUser replaces it
     * with the stored history, and handleData and removeFromList sort and edit it in place.
     */
    static ArrayList<SdkUser> sdkUsers = new ArrayList<>();
    private SdkUserAdapter userAdapter;

    /**
     * The account shown in the card and used by the login button. It is set only through
     * setCurrentUser and stays null until a last-login entry is found.
     */
    private SdkUser curSdkUser;
    /**
     * True while a login started here may still be running. refreshData uses it to schedule hiding
     * the loading view, and all three OnLoginListener callbacks reset it to false.
     */
    private boolean waitingLogin = false;

    public LoginHistoryDialog(Activity activity) {
        super(activity);
        // Records an analytics event as soon as the dialog is built, before any view is bound.
        DataAnalyzeUtils.showLoginWindow(mActivity);
    }

    /**
     * Returns the first history entry flagged lastLogin, or null when no entry is flagged or the
     * history is empty. As a side effect it replaces the shared sdkUsers with the freshly read
     * history, or with a new empty list when the read gives null, so later code never sees a null
     * list.
     */
    private SdkUser findSelectedUser() {
        sdkUsers = CommonUtils.getHistoryUserList(mActivity);
        if (sdkUsers != null) {
            for (int i = 0; i < sdkUsers.size(); i++) {
                if (sdkUsers.get(i).lastLogin) {
                    return sdkUsers.get(i);
                }
            }
            return null;
        } else {
            Logger.d("hgsdk", "removeSdkUserCache remove");
            sdkUsers = new ArrayList<>();
            return null;
        }
    }

    @Override
    public void setArguments(Map<String, Object> args) {
        super.setArguments(args);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_layout_login_history;
    }

    /**
     * Kept in a field so the same Runnable instance can be posted in refreshData and withdrawn
     * with removeCallbacks in the login callbacks.
     */
    private Runnable dismissTask = this::onDismissTask;

    private void onDismissTask() {
        hideLoading();
    }

    /**
     * Reloads the accounts and passes the resume on to ThirdController. If a login was left
     * waiting, it hides the loading view one second later, unless a login callback withdraws that
     * task first.
     */
    private void refreshData() {
        Logger.d("hgsdk.LoginHistoryDialog", "refreshData");
        loadAccountData();
        ThirdController.onResume(mActivity);
        if (waitingLogin) {
            waitingLogin = false;
            mHandler.postDelayed(dismissTask, 1000);
        }
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first. The toast then tells the user that a login is still
        // required.
        super.onBackPressed();
        CommonUtils.showToast(mActivity,
                mActivity.getString(ResUtils.id(mActivity, R.string.hg_str_please_login_first)),
                Toast.LENGTH_SHORT);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == moreAccountLayout) {
            // With no saved accounts there is nothing to list, so no popup opens.
            if (sdkUsers.size() < 1) {
                return;
            }
            popupWindow = createPopupWindow();
            // The negative y offset of one measured row height places the popup over the account
            // row itself rather than below it.
            popupWindow.showAsDropDown(itemRoot, 0, -(itemRoot.getMeasuredHeight()));
        } else if (v == loginButton) {
            doLogin(curSdkUser);
        } else if (v == addAccountLayout) {
            DialogManager.showDialog(getActivity(), IndexDialog.class, DialogManager.params()
                    .with("key_overlay", true)
                    .with("dialog_back", true));
        } else if (v == helpLayout) {
            AiHelpUtil.updateUserInfo(mActivity);
            // If the bot support view is not shown, the built-in help dialog opens instead. Either
            // way, the outcome is reported to analytics.
            boolean hasSupportCenter = AiHelpUtil.showBotSupport();
            if (!hasSupportCenter) {
                DialogManager.showDialog(mActivity, HelpSupportDialog.class, createParams().with("key_overlay", true));
            }
            DataAnalyzeUtils.clickLoginHelp(mActivity, hasSupportCenter);
        }
    }

    /**
     * Orders by loginTime, newest first, because b is compared against a. For example, an entry
     * with loginTime 500 sorts before one with 300.
     */
    private static int compareByTime(SdkUser a, SdkUser b) {
        return Long.compare(b.loginTime, a.loginTime);
    }

    /**
     * The popup is dismissed first in both cases. A null adapter item opens the plain login
     * dialog. Any other item becomes the current account through handleData, which also rebuilds
     * the list order and the adapter.
     */
    private void onHistoryItemClick(AdapterView<?> parent, View view, int position, long id) {
        SdkUser sdkUser = userAdapter.getItem(position);
        popupWindow.dismiss();
        if (sdkUser == null) {
            DialogManager.showDialog(mActivity, LoginDialog.class, createParams().with("key_overlay", true).with("dialog_back", true));
        } else {
            handleData(sdkUser);
        }
    }

    /**
     * Type 9 logs in with the stored username and password, type 6 with the stored account and
     * password, and the email channel with username and password. All three go through
     * EmailAuthApi and hand the result to CommonUtils.onLoginBack. OPPO always uses the
     * interactive third-party login, and other known channels try tryAutoLogin first. A null user
     * gets an invalid-account toast and is sent to the index dialog.
     */
    private void doLogin(SdkUser user) {
        if (user == null) {
            Logger.d("hgsdk", "doLogin loginType:" + "null");
            showToast(getString(ResUtils.id(mActivity, R.string.hg_str_login_account_invalid)));
            DialogManager.showDialog(getActivity(), IndexDialog.class, DialogManager.params().with("key_overlay", true));
            return;
        }
        int loginType = user.userType;
        Logger.d("hgsdk", "doLogin loginType:" + loginType);
        // Resolved before the branches but only consulted in the last two. A null result there
        // means the type maps to no channel, and that case is only logged.
        ThirdChannel thirdChannel = ThirdChannel.create(loginType);
        if (loginType == 9) {
            waitingLogin = true;
            showLoading();
            EmailAuthApi.loginByAccount(mActivity, user.username, user.password, new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    // The loading view is hidden as soon as EmailAuthApi reports back.
                    // waitingLogin stays set, so the next refreshData also schedules dismissTask.
                    hideLoading();
                    CommonUtils.onLoginBack(mActivity, data, "acount");
                }
            });
        } else if (loginType == 6) {
            waitingLogin = true;
            showLoading();
            EmailAuthApi.loginBySuid(mActivity, user.account, user.password, new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    hideLoading();
                    CommonUtils.onLoginBack(mActivity, data, "suid");
                }
            });
        } else if (loginType == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
            waitingLogin = true;
            showLoading();
            EmailAuthApi.loginByEmail(mActivity, user.username, user.password, new OnResultListener() {
                @Override
                public void onResult(Intent data) {
                    hideLoading();
                    CommonUtils.onLoginBack(mActivity, data, ThirdChannel.EMAIL_LOGIN.getTag());
                }
            });
        } else if (loginType == ThirdChannel.OPPO_LOGIN.getValueInt()) {
            showLoading();
            waitingLogin = true;
            ThirdController.loginThird(mActivity, ThirdChannel.OPPO_LOGIN, this);
        } else if (thirdChannel != null) {
            showLoading();
            // The loading view is shown before the attempt. waitingLogin is set here only when no
            // stored token exists and the interactive login starts at once; a token attempt that
            // fails later sets it in its own failure path.
            if (!tryAutoLogin(user, thirdChannel)) {
                waitingLogin = true;
                ThirdController.loginThird(mActivity, thirdChannel, this);
            }
        } else {
            Logger.d("hgsdk", "doLogin thirdChannel is null");
        }
    }

    /**
     * Returns true when a login request was sent using the stored third-party ids, and false when
     * no third-party user id is stored, so the caller must start the interactive login. The entry
     * is looked up by suid and login type in freshly read history; if none matches, index stays 0
     * and the first entry's data is used. If the history is null, every field stays empty and the
     * result is false.
     */
    private boolean tryAutoLogin(SdkUser user, final ThirdChannel thirdChannel) {
        DataAnalyzeUtils.track(mActivity, "thirdAutoLogin");
        String token = "";
        String openId = "";
        String extra = "";
        String username = "";
        // History is read again from the cache rather than taken from sdkUsers, so the token
        // fields come from what is stored.
        final ArrayList<SdkUser> userList = CommonUtils.getHistoryUserList(mActivity);
        if (userList != null) {
            int index = 0;
            for (int i = 0; i < userList.size(); i++) {
                if (userList.get(i).account.equals(user.account) && userList.get(i).userType == user.userType) {
                    index = i;
                    break;
                }
            }
            SdkUser sdkUser = userList.get(index);
            token = sdkUser.token;
            openId = sdkUser.openId;
            extra = sdkUser.extra;
            // The stored username goes into the prebuilt result as its username.
            username = sdkUser.username;
        }
        // The decision rests on the token alone. An empty token returns false, and doLogin then
        // starts the interactive login.
        if (!AgreementUtils.isEmpty(token)) {
            DataAnalyzeUtils.chooseLoginType(mActivity, "0", thirdChannel.getTag(), "0");
            // The result object is built from the stored values before the request is sent, and it
            // is what getResponseResultObject returns to RequestUtils.
            final LoginResult2 loginResult = CommonUtils.getAutoLoginResult(thirdChannel.getValueInt(), token, openId, extra, username);
            RequestUtils.request(getActivity(), ApiConfig.ApiEndpoint.THIRD_LOGIN.getPath(), CommonUtils.getParams(thirdChannel.getValueInt(), token, openId, extra), new ResponseCallback<LoginResult2>() {
                @Override
                public LoginResult2 getResponseResultObject() {
                    return loginResult;
                }

                @Override
                public void onSuccess(LoginResult2 data, boolean isCache) {
                    // A success goes straight to loginSuccess, which hides the loading view and
                    // finishes the login under the channel tag.
                    loginSuccess(thirdChannel.getTag(), data);
                }

                @Override
                public void onFailure(int code, String msg) {
                    // A rejected stored token falls back to the interactive third-party login.
                    // waitingLogin and the loading view are set again because tryAutoLogin has
                    // already returned true by the time this runs.
                    DataAnalyzeUtils.loginCheckCallBack(mActivity, "1", thirdChannel.getTag(),
                            "0", "0", msg);
                    waitingLogin = true;
                    showLoading();
                    ThirdController.loginThird(mActivity, thirdChannel, LoginHistoryDialog.this);
                }
            });
            return true;
        }
        return false;
    }

    private void loginSuccess(String thirdChannel, LoginResult2 loginResult) {
        hideLoading();
        CommonUtils.onLoginSuccess(getActivity(), thirdChannel, loginResult, true);
    }

    @Override
    public void onLoginCancel(ThirdChannel thirdChannel) {
        DataAnalyzeUtils.loginCallBack(mActivity, "1", thirdChannel.getTag(), "0", "0", "cancel");
        // Cancel and failure both clear waitingLogin and withdraw any pending dismissTask before
        // hiding the loading view. This stops a later refreshData from acting on a login that has
        // already finished.
        waitingLogin = false;
        mHandler.removeCallbacks(dismissTask);
        showToast(getString(R.string.hg_str_login_cancle));
        hideLoading();
    }

    @Override
    public void onLoginFailed(ThirdChannel thirdChannel, String error) {
        DataAnalyzeUtils.loginCallBack(mActivity, "1", thirdChannel.getTag(), "0", "0", error);
        waitingLogin = false;
        mHandler.removeCallbacks(dismissTask);
        showToast(error);
        hideLoading();
    }

    @Override
    public void onLoginSucceed(ThirdChannel thirdChannel, LoginResult loginResult) {
        DataAnalyzeUtils.loginCallBack(mActivity, "1", thirdChannel.getTag(), "0", "1", "success");
        waitingLogin = false;
        mHandler.removeCallbacks(dismissTask);
        // The session is reset before the result is checked. Tourist results go through
        // touristCheck and all others through checkThirdData, both with this dialog as listener.
        // The loading view is not hidden here.
        SessionHelper.getInstance(mActivity).reset();
        if (thirdChannel == ThirdChannel.TOURIST) {
            CommonUtils.touristCheck(mActivity, thirdChannel, loginResult, this);
        } else {
            CommonUtils.checkThirdData(mActivity, thirdChannel, loginResult, this);
        }
    }

    /**
     * Rebuilds the display order and the adapter. sdkUsers is sorted newest first and its head is
     * marked common; the shown list is that head followed by every entry not marked common, again
     * newest first. For example, loginTimes 300, 500 and 100 become 500 (common), 300, 100. A
     * fastLoginSdkUser whose toString matches the head is also marked common, and it becomes the
     * current account.
     */
    private void handleData(SdkUser fastLoginSdkUser) {
        Logger.d("hgsdk.LoginHistoryDialog", "handleData");
        Collections.sort(sdkUsers, (a, b) -> compareByTime(a, b));
        Logger.d("hgsdk.LoginHistoryDialog", "handleData sdkUsers.size：" + sdkUsers.size());
        // An empty list skips the marking and yields an empty adapter.
        if (sdkUsers.size() != 0) {
            sdkUsers.get(0).common = true;
        }
        ArrayList<SdkUser> sdkUserArrayList = new ArrayList<>();
        for (int i = 0; i < sdkUsers.size(); i++) {
            if (fastLoginSdkUser != null) {
                if (sdkUsers.get(i).toString().equals(fastLoginSdkUser.toString())
                        && i == 0) {
                    fastLoginSdkUser.common = true;
                }
            }
            sdkUserArrayList.add(sdkUsers.get(i));
        }

        if (sdkUserArrayList.size() != 0) {
            if (sdkUserArrayList.get(0).common) {
                ArrayList<SdkUser> tempList = new ArrayList<>();
                for (SdkUser sdkUser : sdkUserArrayList) {
                    if (!sdkUser.common) {
                        tempList.add(sdkUser);
                    }
                }
                Collections.sort(tempList, new Comparator<SdkUser>() {
                    @Override
                    public int compare(SdkUser a, SdkUser b) {

                        return Long.compare(b.loginTime, a.loginTime);
                    }
                });
                tempList.add(0, sdkUserArrayList.get(0));
                sdkUserArrayList.clear();
                sdkUserArrayList.addAll(tempList);
            } else {
                Collections.sort(sdkUserArrayList, new Comparator<SdkUser>() {
                    @Override
                    public int compare(SdkUser a, SdkUser b) {
                        return Long.compare(b.loginTime, a.loginTime);
                    }
                });
            }
        }

        // A new adapter replaces the old one on every call. A popup picks it up only when
        // createPopupWindow runs again.
        userAdapter = new SdkUserAdapter(mActivity, sdkUserArrayList);
        if (fastLoginSdkUser != null) {
            setCurrentUser(fastLoginSdkUser);
        }
    }

    /**
     * Does nothing unless a current account exists. The cache is updated before the in-memory
     * list, so both drop the same entry matched by account and userType.
     */
    private void removeAccount(SdkUser deleteUser) {
        if (curSdkUser == null || deleteUser == null) return;
        removeFromCache(deleteUser);
        removeFromList(deleteUser);
    }

    private void removeFromList(SdkUser deleteUser) {
        Logger.d("hgsdk.LoginHistoryDialog", "remove");
        if (curSdkUser == null) return;
        for (int i = 0; i < sdkUsers.size(); i++) {
            SdkUser sdkUser = sdkUsers.get(i);
            if (sdkUser.account.equals(deleteUser.account) && sdkUser.userType == deleteUser.userType) {
                Logger.d("hgsdk", "remove");
                sdkUsers.remove(i);
                break;
            }
        }
        // With no accounts left, the index dialog opens. If the deleted entry was the current one,
        // the newest remaining entry becomes current; otherwise the current account is kept and
        // the list is rebuilt.
        if (sdkUsers.size() == 0) {
            DialogManager.showDialog(getActivity(), IndexDialog.class, DialogManager.params().with("key_overlay", true));
        } else if (deleteUser.account.equals(curSdkUser.account) && deleteUser.userType == curSdkUser.userType) {
            handleData(sdkUsers.get(0));
        } else {
            handleData(curSdkUser);
        }
    }

    /**
     * Matches on account and userType and removes only the first match. The list is written back
     * under loginSwitchAccount only when something was removed, and a null history leaves the
     * cache untouched.
     */
    private void removeFromCache(SdkUser deleteUser) {
        Logger.d("hgsdk", "removeSdkUserCache suid:" + deleteUser.account);
        ArrayList<SdkUser> sdkUserArrayList = CommonUtils.getHistoryUserList(getActivity());
        if (sdkUserArrayList == null) {
            Logger.d("hgsdk", "removeSdkUserCache remove");
            return;
        }
        boolean removeFlag = false;
        Logger.d("hgsdk", "removeSdkUserCache userArrayList size:" + sdkUserArrayList.size());
        for (int i = 0; i < sdkUserArrayList.size(); i++) {
            SdkUser sdkUser = sdkUserArrayList.get(i);
            if (sdkUser.account.equals(deleteUser.account) && sdkUser.userType == deleteUser.userType) {
                Logger.d("hgsdk", "removeSdkUserCache return");
                sdkUserArrayList.remove(i);
                removeFlag = true;
                break;
            }
        }
        if (removeFlag) {
            CacheStore.getInstance(mActivity).put("loginSwitchAccount", sdkUserArrayList);
        }
    }

    /**
     * The account is removed only when DeleteTipDialog invokes its callback.
     */
    private void showDeleteTip(final SdkUser deleteUser) {
        DialogManager.showDialog(mActivity, DeleteTipDialog.class, createParams().with("key_overlay", true)
                .with("callback", (DeleteTipDialog.Callback) () -> removeAccount(deleteUser)));
    }

    /**
     * Fills the account card. The common label uses INVISIBLE, so the row keeps its layout space.
     * When TimeFormatter returns an empty string, the time text keeps whatever it showed before.
     */
    private void setCurrentUser(SdkUser fastLoginUser) {
        Logger.d("hgsdk.LoginHistoryDialog", "setCurSdkUser");
        this.curSdkUser = fastLoginUser;
        CommonUtils.setUserTypeName(mActivity, nameText, fastLoginUser);
        CommonUtils.setUserTypeDrawable(accountIcon, fastLoginUser.userType);
        commonText.setVisibility(fastLoginUser.common ? View.VISIBLE : View.INVISIBLE);
        String time = TimeFormatter.format(mActivity, fastLoginUser.loginTime);
        if (!TextUtils.isEmpty(time)) {
            timeText.setText(mActivity.getString(ResUtils.id(mActivity, R.string.hg_str_last_login)) + "：" + time);
        }
    }

    /**
     * Clears the shared list before history is read again. With no last-login entry the index
     * dialog opens, and the current account is left unchanged.
     */
    private void loadAccountData() {
        Logger.d("hgsdk.LoginHistoryDialog", "getAccountData");
        sdkUsers.clear();
        SdkUser user = findSelectedUser();
        if (user != null) {
            setCurrentUser(user);
            handleData(curSdkUser);
        } else {
            DialogManager.showDialog(getActivity(), IndexDialog.class, DialogManager.params().with("key_overlay", true));
        }
    }

    private PopupWindow createPopupWindow() {
        Logger.d("hgsdk.LoginHistoryDialog", "getAccountPopupWindow");
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With up to two accounts the popup wraps its content. With more, it is fixed at two and a
        // half row heights: for a 120px row the height is 300px, and the list scrolls.
        if (sdkUsers.size() > 2) {
            height = (int) (itemRoot.getMeasuredHeight() * 2.5);
        }
        popupWindow = new PopupWindow(itemRoot, itemRoot.getMeasuredWidth(), height, true);
        popupWindow.setClippingEnabled(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), (Bitmap) null));
        View viewList = View.inflate(
                mActivity, ResUtils.id(mActivity, R.layout.hg_sdk_layout_login_history_popwindow), null);
        // The row view passed to the constructor is replaced here by the inflated list layout.
        popupWindow.setContentView(viewList);

        final ListView listView = viewList.findViewById(ResUtils.id(mActivity, R.id.listView));
        listView.setOnItemClickListener((parent, view, position, id) ->
                onHistoryItemClick(parent, view, position, id));
        // The delete listener is attached to whichever adapter is current when the popup is
        // created.
        userAdapter.setOnDeleteListener(deleteUser -> showDeleteTip(deleteUser));
        listView.setAdapter(userAdapter);
        popupWindow.setFocusable(true);
        return popupWindow;
    }

    @Override
    protected void initView() {
        Logger.d("hgsdk.LoginHistoryDialog", "initView");
        itemRoot = findViewById(R.id.item_root);

        helpLayout = findView(R.id.img_help);
        helpLayout.setOnClickListener(this);
        if (!Global.getInstance().isShowHelpDialog()) {
            helpLayout.setVisibility(View.GONE);
        }

        accountIcon = findView(R.id.imgAcIcon);

        nameText = findView(R.id.txtName);
        timeText = findView(R.id.txtTime);
        commonText = findView(R.id.txtCommon);

        moreAccountLayout = findView(R.id.layout_more_account);
        moreAccountLayout.setVisibility(View.VISIBLE);
        moreAccountLayout.setOnClickListener(this);

        loginButton = findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(this);

        addAccountLayout = findView(R.id.layout_add_new_account);
        addAccountLayout.setOnClickListener(this);

        ImageView logo = findView(R.id.img_logo);
        CommonUtils.setImageLogo(mActivity, logo);
        // Runs last because loading the accounts writes into the views bound above.
        refreshData();
    }

    @Override
    protected void initLayoutParams() {
        super.initLayoutParams();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                getDialogWidth(),
                (int) (getDialogHeight() * 1.077));
        params.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(params);
    }

    @Override
    public void setContentView(View view) {
        // Content and window both use MATCH_PARENT with centered gravity, so the root sized in
        // initLayoutParams sits in the middle of a full-screen window.
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attr.height = ViewGroup.LayoutParams.MATCH_PARENT;
        attr.gravity = Gravity.CENTER;
        getWindow().setAttributes(attr);
    }
}
