/*
 * Shows the login-method chooser dialog and routes each choice to the matching login flow. On
 * startup it either asks the network for the login config (showing a spinning loader, then a retry
 * button on failure) or, if the config step has already completed, builds the list at once. The
 * list comes from global show flags plus channel support checks. It is drawn as a horizontal icon
 * strip or, when the rectangle UI is enabled, as a one- or two-column grid. Taps on either layout
 * go through one dispatcher that matches item names against the label fields. Third-party results
 * return through the OnLoginListener callbacks, while a shared click throttle and handler-posted
 * tasks manage loading state, the close button and delayed analytics.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.SDKManager;
import com.ralsatec.global.adapter.LoginItemAdapter;
import com.ralsatec.global.adapter.LoginItemHolder;
import com.ralsatec.global.analyze.Analytics;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.bean.LoginItem;
import com.ralsatec.global.domain.ConfigResult;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.global.GlobalInitState;
import com.ralsatec.global.network.NetworkInitializer;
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
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.utils.LogTypeUtils;
import com.ralsatec.global.utils.ResIdUtils;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.CustomHorizontalScrollView;
import com.ralsatec.global.widget.fancybuttons.FancyButton;
import com.ralsatec.global.widget.roundview.RoundLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class LoginDialog extends BaseDialog implements View.OnClickListener, OnLoginListener {
    /**
     * Labels are resolved once at construction and serve both as the visible item names and as the
     * keys onLoginItemClick compares against, so an item's name must be the same label string used
     * here.
     */
    private final String googleLabel = getString(R.string.hg_str_google);
    private final String facebookLabel = getString(R.string.hg_str_facebook);
    private final String twitterLabel = getString(R.string.hg_str_twitter);
    private final String lineLabel = getString(R.string.hg_str_line);
    private final String hmsLabel = getString(R.string.hg_str_hms);
    private final String oppoLabel = getString(R.string.hg_str_oppo);
    private final String accountLabel = getString(R.string.hg_str_account);
    private final String touristLabel = getString(R.string.hg_str_tourist);
    private final String gamewithLabel = getString(R.string.hg_str_gamewith);
    private final String emailLabel = getString(R.string.hg_str_email);
    private final String suidLabel = getString(R.string.hg_str_relation_suid_login);
    private LinearLayout progressLayout;
    private LinearLayout loginListLayout;
    private ImageView progressImage;
    private FancyButton continueButton;
    private ImageView backImage;
    private LinearLayout helpButton;
    private LinearLayout backButton;
    /**
     * Time of the last accepted login click in epoch milliseconds; zero lets the first click
     * through.
     */
    private long lastClickTime = 0;

    /**
     * Posted by onShown to fire window-shown tracking after 20 seconds; cancelled by any click or
     * by onStop.
     */
    private Runnable timeoutTask;
    /**
     * Posted while the config request is loading to reveal the close button after 1.5 seconds;
     * removed when the request succeeds before then.
     */
    private Runnable loadingTask;
    /**
     * Read from the "dialog_back" argument, defaulting to false; controls both the system back key
     * and whether the close button is visible from the start.
     */
    private boolean backAllowed;
    /**
     * Set only when the close button was revealed by the loading timeout; a close tap consumes it
     * with getAndSet, so the login-close flag is raised at most once per reveal.
     */
    private final AtomicBoolean backPending = new AtomicBoolean(false);

    /**
     * Chooses between the icon strip (false) and the grid of rounded rectangles (true), fixed at
     * construction from the SDK config.
     */
    private boolean rectangleUi = false;
    /**
     * True from the moment a login flow is launched until a login callback arrives or onResume
     * consumes it; lets onResume tell a return from an external login screen apart from other
     * resumes.
     */
    private boolean waitingThirdLogin = false;

    /**
     * Filled by buildLoginItems. initLoginViews reads its size right after addLoginItems.
     */
    private List<LoginItem> loginItems;

    /**
     * Reads the rectangle-UI setting before any view work so initLayoutSize and initLoginViews see
     * the final value, and reports that the login window is being shown.
     */
    public LoginDialog(Activity activity) {
        super(activity);
        rectangleUi = SDKManager.getConfig().isEnableRectangleLoginUI();
        DataAnalyzeUtils.showLoginWindow(this.activity);
    }

    /**
     * Starts the account-password flow behind the shared 3.5-second click throttle. Unlike
     * startThirdLogin it shows no loading overlay; its result is handed to CommonUtils.onLoginBack
     * instead of the listener callbacks.
     */
    private void loginByAccount() {
        long currentTime = System.currentTimeMillis();
        if (isClickTooFast(currentTime)) return;
        // Stores the type code in the shared static field before launching the flow.
        ConstantUtils.sClickedLoginType = 9;
        DataAnalyzeUtils.chooseLoginType(activity, "1", "account", "0");
        // Marks a flow as pending so onResume schedules resumeTask after returning.
        waitingThirdLogin = true;
        SDKManager.accountPasswordLogin(activity, new OnResultListener() {
            @Override
            public void onResult(Intent data) {
                CommonUtils.onLoginBack(activity, data, "acount");
            }
        });
    }

    /**
     * Same shape as loginByAccount but for the SUID flow, with its own type code and the "suid"
     * tag passed to onLoginBack.
     */
    private void loginBySuid() {
        long currentTime = System.currentTimeMillis();
        if (isClickTooFast(currentTime)) return;
        ConstantUtils.sClickedLoginType = 6;
        DataAnalyzeUtils.chooseLoginType(activity, "1", "SUID", "0");
        waitingThirdLogin = true;
        SDKManager.suidLogin(activity, true, new OnResultListener() {
            @Override
            public void onResult(Intent data) {
                CommonUtils.onLoginBack(activity, data, "suid");
            }
        });
    }

    /**
     * Rebuilds the loginItems field on every call, so the strip and grid builders each get a fresh
     * list. Third-party entries need both the global show flag and channel support; email,
     * username, game and account entries need only their flag. The guest entry is never added
     * directly. addQuickLoginItem slips it in as the fourth entry just before a later item when
     * exactly three already exist, and the final check appends it when three or fewer were added.
     * Example: two third-party items plus account give size 2 before account, so account becomes
     * third and the final check makes guest the fourth entry.
     */
    private List<LoginItem> buildLoginItems() {
        loginItems = new ArrayList<>();
        LoginItem touristLoginItem = new LoginItem(
                ResUtils.id(activity, R.drawable.hg_sdk_icon_tourist),
                touristLabel,
                ResUtils.id(activity, R.drawable.hg_sdk_icon_tourist_rectangle),
                getString(R.string.hg_str_login_long_guest),
                Color.parseColor("#33B39F"),
                Color.WHITE);

        // If the global flag hides the guest entry, the persisted preference can still show it. A
        // missing key reads as -1 and counts as shown; only a stored 0 hides it.
        boolean isShowTourist = Global.getInstance().isShowTouristButton();
        if (!isShowTourist) {
            int savedShowTourist = ConfigUtil.readConfigFromSharedPreferences(activity, "hgIsShowTourist", -1);
            Log.d("hgsdk","spIsShow:"+savedShowTourist);
            isShowTourist = savedShowTourist != 0;
        }

        LoginItem googleLoginItem = new LoginItem(
                ResUtils.id(activity, R.drawable.hg_sdk_icon_google),
                googleLabel,
                ResUtils.id(activity, R.drawable.hg_sdk_icon_google_rectangle),
                getString(R.string.hg_str_login_long_google),
                Color.WHITE,
                Color.BLACK);

        // The first three entries are checked without addQuickLoginItem, because the list cannot
        // yet hold three items when each of them is considered.
        if (Global.getInstance().isShowGp() && ThirdChannel.GOOGLE.isSupport()) {
            loginItems.add(googleLoginItem);
        }

        LoginItem facebookLoginItem = new LoginItem(
                ResUtils.id(activity, R.drawable.hg_sdk_icon_facebook),
                facebookLabel,
                ResUtils.id(activity, R.drawable.hg_sdk_icon_facebook),
                getString(R.string.hg_str_login_long_facebook),
                Color.parseColor("#3B5999"),
                Color.WHITE);

        if (Global.getInstance().isShowFb() && ThirdChannel.FB.isSupport()) {
            loginItems.add(facebookLoginItem);
        }

        LoginItem twitterLoginItem = new LoginItem(
                ResUtils.id(activity, R.drawable.hg_sdk_icon_twitter),
                twitterLabel,
                ResUtils.id(activity, R.drawable.hg_sdk_icon_twitter),
                getString(R.string.hg_str_login_long_twitter),
                Color.parseColor("#00ACED"),
                Color.WHITE);

        if (Global.getInstance().isShowTwitter() && ThirdChannel.TWITTER.isSupport()) {
            loginItems.add(twitterLoginItem);
        }

        LoginItem emailLoginItem = new LoginItem(
                ResUtils.id(activity, R.drawable.hg_sdk_icon_email_login),
                emailLabel,
                ResUtils.id(activity, R.drawable.hg_sdk_icon_email_login),
                getString(R.string.hg_str_login_long_email),
                Color.parseColor("#5F69E5"),
                Color.WHITE);

        // From here on every shown entry first offers the guest slot. Once guest is inserted the
        // size is past three, so later calls add nothing and guest appears at most once.
        if (Global.getInstance().isShowEmailLogin()) {
            addQuickLoginItem(isShowTourist, touristLoginItem);
            loginItems.add(emailLoginItem);
        }

        LoginItem usernameLoginItem = new LoginItem(
                ResUtils.id(activity, R.drawable.hg_sdk_icon_suid),
                suidLabel,
                ResUtils.id(activity, R.drawable.hg_sdk_icon_suid),
                getString(R.string.hg_str_login_long_suid),
                Color.parseColor("#4BABEC"),
                Color.WHITE);


        if (Global.getInstance().isShowUname()) {
            addQuickLoginItem(isShowTourist, touristLoginItem);
            loginItems.add(usernameLoginItem);
        }

        LoginItem lineLoginItem = new LoginItem(
                ResUtils.id(activity, R.drawable.hg_sdk_icon_line),
                lineLabel,
                ResUtils.id(activity, R.drawable.hg_sdk_icon_line),
                getString(R.string.hg_str_login_long_line),
                Color.parseColor("#00B900"),
                Color.WHITE);

        if (Global.getInstance().isShowLine() && ThirdChannel.LINE.isSupport()) {
            addQuickLoginItem(isShowTourist, touristLoginItem);
            loginItems.add(lineLoginItem);
        }

        LoginItem gamewithLoginItem = new LoginItem(
                ResUtils.id(activity, R.drawable.hg_sdk_icon_gamewith),
                gamewithLabel,
                ResUtils.id(activity, R.drawable.hg_sdk_icon_gamewith),
                getString(R.string.hg_str_login_long_gamewith),
                Color.parseColor("#35B793"),
                Color.WHITE);


        if (Global.getInstance().isShowGameWith()) {
            addQuickLoginItem(isShowTourist, touristLoginItem);
            loginItems.add(gamewithLoginItem);
        }

        LoginItem hmsLoginItem = new LoginItem(
                ResUtils.id(activity, R.drawable.hg_sdk_icon_login_hms),
                hmsLabel,
                ResUtils.id(activity, R.drawable.hg_sdk_icon_login_hms),
                getString(R.string.hg_str_login_long_hms),
                Color.parseColor("#DB0000"),
                Color.WHITE);

        if (Global.getInstance().isShowHmsLogin() && ThirdChannel.HMS_LOGIN.isSupport()) {
            addQuickLoginItem(isShowTourist, touristLoginItem);
            loginItems.add(hmsLoginItem);
        }

        LoginItem oppoLoginItem = new LoginItem(
                ResUtils.id(activity, R.drawable.hg_sdk_icon_login_oppo),
                oppoLabel,
                ResUtils.id(activity, R.drawable.hg_sdk_icon_login_oppo_rectangle),
                getString(R.string.hg_str_login_long_oppo),
                Color.WHITE,
                Color.BLACK);

        if (Global.getInstance().isShowOPPOLogin() && ThirdChannel.OPPO_LOGIN.isSupport()) {
            addQuickLoginItem(isShowTourist, touristLoginItem);
            loginItems.add(oppoLoginItem);
        }

        LoginItem accountLoginItem = new LoginItem(
                ResUtils.id(activity, R.drawable.hg_sdk_icon_account),
                accountLabel,
                ResUtils.id(activity, R.drawable.hg_sdk_icon_account),
                getString(R.string.hg_str_login_long_account),
                Color.parseColor("#585C6A"),
                Color.WHITE);


        if (Global.getInstance().isShowAccount()) {
            addQuickLoginItem(isShowTourist, touristLoginItem);
            loginItems.add(accountLoginItem);
        }

        // Covers lists that never reached three before a later entry. Example: with only two
        // third-party entries, size is 2, so guest is appended as the third item, provided the
        // quick-login flag is also on.
        if (loginItems.size() <= 3 && Global.getInstance().isShowQk() && isShowTourist) {
            loginItems.add(touristLoginItem);
        }

        // The event name carries the final count, e.g. "g_l_view_l_size_5" for five entries.
        DataAnalyzeUtils.track(activity, "g_l_view_l_size_" + loginItems.size());
        return loginItems;
    }

    @Override
    public void initData(Map<String, Object> arguments) {
        // Arguments are read here; initView relies on backAllowed already being set to decide
        // whether the close button starts visible.
        super.initData(arguments);
        DataAnalyzeUtils.track(activity, "g_l_view_init_data");
        backAllowed = getArg("dialog_back", false);
    }

    /**
     * Shows the loader, then fetches the config. On success the pending close-button task is
     * dropped, the login list is cached and the views are built. On failure the loader is swapped
     * for the retry state, and the pending task still runs, so the close button appears after 1.5
     * seconds.
     */
    private void requestLoginConfig() {
        DataAnalyzeUtils.track(activity, "g_l_init_LoginList");
        showLoadingAnimation();
        NetworkInitializer.requestConfig(activity, new NetworkInitializer.ConfigCallback() {
            @Override
            public void onSuccess(ConfigResult result, boolean fromCache) {
                if (loadingTask != null) {
                    handler.removeCallbacks(loadingTask);
                    loadingTask = null;
                }
                Analytics.trackEvent(activity, "g_l_getlogtype", "login_list", LogTypeUtils.getLoginList());
                LogTypeUtils.cacheLoginList(activity);
                initLoginViews();
            }

            @Override
            public void onFailure(int code, String message) {
                Analytics.trackError(activity, "g_l_getlogtype", "req_err", "req_err", message, "req_code", code);
                showNetworkError();
            }
        });
    }

    private void trackWindowShown() {
        DataAnalyzeUtils.trackWindow(activity);
    }

    /**
     * Switches the back control to a close icon and arms backPending, so a later tap on it also
     * raises the login-close flag in onClick.
     */
    private void showBackButton() {
        backButton.setVisibility(View.VISIBLE);
        backImage.setImageResource(ResUtils.id(activity, R.drawable.hg_sdk_dialog_img_close));
        backPending.compareAndSet(false, true);
    }

    /**
     * Clears both the posted callback and the reference, so a repeat call or the onStop call is
     * harmless.
     */
    private void cancelTimeout() {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    /**
     * Replaces the spinner with a static network image and shows the continue button, whose tap in
     * onClick calls requestLoginConfig again.
     */
    private void showNetworkError() {
        loginListLayout.setVisibility(View.GONE);

        progressLayout.setVisibility(View.VISIBLE);
        progressImage.clearAnimation();

        continueButton.setVisibility(View.VISIBLE);
        progressImage.setImageResource(ResUtils.id(activity, R.drawable.hg_sdk_login_wifi));
    }

    /**
     * Arms the 1.5-second close-button task before changing views, hides the list and retry
     * button, and spins the progress image. The animation goes from 360 to 0 degrees about the
     * image centre, so it turns counter-clockwise once every 2 seconds, at constant speed and
     * without end, until clearAnimation is called.
     */
    private void showLoadingAnimation() {
        loadingTask = () -> showBackButton();

        handler.postDelayed(loadingTask, 1500L);

        loginListLayout.setVisibility(View.GONE);

        progressLayout.setVisibility(View.VISIBLE);

        continueButton.setVisibility(View.GONE);
        progressImage.setImageResource(ResUtils.id(activity, R.drawable.hg_sdk_login_loading));

        RotateAnimation animation = new RotateAnimation(360, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());

        progressImage.startAnimation(animation);
    }

    /**
     * Moves the scrollbar thumb along its track in proportion to the scroll offset: margin =
     * (track width - thumb width) * scrollX / maxWidth. Example: track 100 px, thumb 40 px,
     * scrollX 150, maxWidth 300 give 60 * 150 / 300 = 30 px. Multiplying before the integer
     * division keeps the precision, and maxWidth is expected to be nonzero. Nothing changes while
     * the bar layout is hidden.
     */
    private static void adjustScrollBar(FrameLayout scrollBarLayout, ImageView scrollBarImage, ImageView backView, int scrollX, int maxWidth) {
        if (scrollBarLayout.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scrollBarImage.getLayoutParams();
            layoutParams.setMarginStart((((FrameLayout.LayoutParams) backView.getLayoutParams()).width - layoutParams.width) * scrollX / maxWidth);
            scrollBarImage.setLayoutParams(layoutParams);
        }
    }

    /**
     * Builds the strip for the non-rectangle UI: one TextView per entry, with the icon above the
     * label. Each view is tagged with its LoginItem, and the dialog is its click listener, so
     * onClick can dispatch by tag.
     */
    private void addLoginItems(LinearLayout loginWayLayout) {
        DataAnalyzeUtils.track(activity, "g_l_view_createUI");
        List<LoginItem> loginItemList =  buildLoginItems();
        for (LoginItem baseLoginItem : loginItemList) {
            TextView textView = new TextView(activity);
            LinearLayout.LayoutParams imageParams = null;

            // Up to four entries share the row equally via zero width and weight 1. With more,
            // each gets a quarter of the dialog width minus 50 dp, so four fit on screen and the
            // rest scroll. Example: a 900 px dialog at density 3 gives (900 - 150) / 4 = 187 px
            // per entry.
            if (loginItemList.size() <= 4) {
                imageParams = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            } else {
                imageParams = new LinearLayout.LayoutParams(
                        (getDialogWidth() - dp2px(50)) / 4
                        , ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            textView.setLayoutParams(imageParams);

            Drawable loginDrawable = activity.getResources().getDrawable(baseLoginItem.getIcon());
            // Compound drawables need explicit bounds; the drawable's minimum size is used so it
            // draws at its natural size.
            loginDrawable.setBounds(0, 0, loginDrawable.getMinimumWidth(), loginDrawable.getMinimumHeight());
            textView.setCompoundDrawables(null, loginDrawable, null, null);

            textView.setCompoundDrawablePadding(12);

            textView.setText(baseLoginItem.getName());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_font_color_17)));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setSingleLine(true);
            loginWayLayout.addView(textView);
            textView.setOnClickListener(this);
            textView.setTag(baseLoginItem);
        }
    }

    /**
     * Builds the grid for the rectangle UI from a fresh item list. The local list shadows the
     * field, and the click lambda captures it, so positions map to exactly the items the adapter
     * shows.
     */
    private void setupLoginGrid(RecyclerView loginModeRecycler) {
        List<LoginItem> loginItems = buildLoginItems();

        LoginItemAdapter<LoginItem> adapter = new LoginItemAdapter<LoginItem>(activity, loginItems) {
            @Override
            public int getLayoutId(int viewType) {
                return ResIdUtils.getLayoutId(context,"hg_sdk_item_login_mode");
            }

            @Override
            public void onBind(LoginItemHolder holder, int position, LoginItem item) {
                // Eight values because RoundRectShape takes an x and a y radius for each of the
                // four corners; all of them are 4 dp.
                float[] outerRadii = new float[]{LoginDialog.this.dp2px(4),LoginDialog.this.dp2px(4),LoginDialog.this.dp2px(4),LoginDialog.this.dp2px(4),LoginDialog.this.dp2px(4),LoginDialog.this.dp2px(4),LoginDialog.this.dp2px(4),LoginDialog.this.dp2px(4)};
                RoundRectShape rr = new RoundRectShape(outerRadii, null,null);
                ShapeDrawable bgShape = new ShapeDrawable(rr);
                bgShape.getPaint().setColor(item.getBackgroundColor());
                // Shadow uses the item's own background colour with a 4 dp blur, offset 2 px right
                // and 10 px down.
                bgShape.getPaint().setShadowLayer(LoginDialog.this.dp2px(4),2,10,item.getBackgroundColor());
                holder.getView(ResIdUtils.getId(context,"ll_item")).setBackground(bgShape);
                holder.getImageView(ResIdUtils.getId(context,"img")).setImageResource(item.getRectangleIcon());
                TextView textView = holder.getTextView(ResIdUtils.getId(context,"text"));
                textView.setTextColor(item.getTextColor());
                // Up to four entries occupy one full-width column each and show the long name;
                // with more, the two-column grid uses the short name.
                textView.setText(loginItems.size() <= 4 ? item.getLongName() : item.getName());
            }
        };
        loginModeRecycler.setLayoutManager(new GridLayoutManager(activity, loginItems.size() > 4 ? 2 : 1, GridLayoutManager.VERTICAL, false));
        adapter.setOnItemClickListener((v, position) -> onGridItemClick(loginItems, v, position));
        loginModeRecycler.setAdapter(adapter);
    }

    /**
     * Dispatches by comparing the item's display name with each label in turn, so the first equal
     * label wins and a name matching no label does nothing. Account and SUID use their own flows;
     * every other match goes through startThirdLogin with the channel's integer value as the click
     * type.
     */
    private void onLoginItemClick(LoginItem baseLoginItem) {
        if (baseLoginItem.getName().equals(googleLabel)) {
            ThirdChannel thirdChannel = ThirdChannel.GOOGLE;
            startThirdLogin(thirdChannel, thirdChannel.getValueInt());
        } else if (baseLoginItem.getName().equals(facebookLabel)) {
            ThirdChannel thirdChannel = ThirdChannel.FB;
            startThirdLogin(thirdChannel, thirdChannel.getValueInt());
        } else if (baseLoginItem.getName().equals(twitterLabel)) {
            ThirdChannel thirdChannel = ThirdChannel.TWITTER;
            startThirdLogin(thirdChannel, thirdChannel.getValueInt());
        } else if (baseLoginItem.getName().equals(lineLabel)) {
            ThirdChannel thirdChannel = ThirdChannel.LINE;
            startThirdLogin(thirdChannel, thirdChannel.getValueInt());
        } else if (baseLoginItem.getName().equals(hmsLabel)) {
            ThirdChannel thirdChannel = ThirdChannel.HMS_LOGIN;
            startThirdLogin(thirdChannel, thirdChannel.getValueInt());
        } else if (baseLoginItem.getName().equals(oppoLabel)) {
            ThirdChannel thirdChannel = ThirdChannel.OPPO_LOGIN;
            startThirdLogin(thirdChannel, thirdChannel.getValueInt());
        } else if (baseLoginItem.getName().equals(gamewithLabel)) {
            ThirdChannel thirdChannel = ThirdChannel.GAMEWITH;
            startThirdLogin(thirdChannel, thirdChannel.getValueInt());
        } else if (baseLoginItem.getName().equals(emailLabel)) {
            ThirdChannel thirdChannel = ThirdChannel.EMAIL_LOGIN;
            startThirdLogin(thirdChannel, thirdChannel.getValueInt());
        } else if (baseLoginItem.getName().equals(accountLabel)) {
            loginByAccount();
        } else if (baseLoginItem.getName().equals(touristLabel)) {
            ThirdChannel thirdChannel = ThirdChannel.TOURIST;
            startThirdLogin(thirdChannel, thirdChannel.getValueInt());
        }else if (baseLoginItem.getName().equals(suidLabel)) {
            loginBySuid();
        }
    }

    /**
     * Applies the shared click throttle, records the type code, shows the loading overlay and
     * marks the flow pending before handing the channel to ThirdController. The dialog itself
     * receives the cancel, failure and success callbacks.
     */
    private void startThirdLogin(ThirdChannel thirdChannel, int clickType) {
        long currentTime = System.currentTimeMillis();
        if (isClickTooFast(currentTime)) return;
        ConstantUtils.sClickedLoginType = clickType;
        showLoading();
        waitingThirdLogin = true;
        DataAnalyzeUtils.chooseLoginType(activity, "1", thirdChannel.getTag(), "0");
        ThirdController.loginThird(activity, thirdChannel, this);
    }

    private void onGridItemClick(List<LoginItem> loginItems,View v,int position) {
        onLoginItemClick(loginItems.get(position));
    }

    /**
     * Inserts the guest entry only at the moment the list holds exactly three items, making it the
     * fourth. The size check is what keeps it from being added twice across the repeated calls in
     * buildLoginItems.
     */
    private void addQuickLoginItem(boolean isShowQuickLogin, LoginItem touristLoginItem) {
        if (loginItems.size() == 3 && Global.getInstance().isShowQk() && isShowQuickLogin) {
            loginItems.add(touristLoginItem);
        }
    }

    @Override
    public void onClick(View view) {
        // Any click first cancels the pending window-tracking task, so that tracking fires only if
        // the dialog stays untouched for the full 20 seconds.
        super.onClick(view);
        cancelTimeout();
        Object tag = view.getTag();
        if (tag instanceof LoginItem) {
            onLoginItemClick((LoginItem) tag);
        } else if (view == helpButton) {
            AiHelpUtil.updateUserInfo(activity);

            // The help flow tries the bot first and opens the help-support dialog as an overlay
            // only when the bot was not shown; the click is tracked with which of the two
            // happened.
            boolean chatbot = AiHelpUtil.showBotSupport();

            if (!chatbot) DialogManager.show(activity, HelpSupportDialog.class, newArguments().with("key_overlay", true));

            DataAnalyzeUtils.clickLoginHelp(activity, chatbot);

        } else if (view == backButton) {
            // The login-close flag is raised only when the button was revealed by the loading
            // timeout. A button that was visible from the start because backAllowed is true just
            // dismisses every dialog.
            if (backPending.getAndSet(false)) {
                Global.getInstance().setIsLoginClose();
            }
            DialogManager.dismissAll(activity);
        } else if (view == continueButton) {
            requestLoginConfig();
        }
    }

    /**
     * Rejects any click less than 3500 ms after the last accepted one. Rejected clicks do not move
     * the reference time, so the window is not extended. Example: accepted at 10000 ms, rejected
     * at 12000, accepted at 13600. One timestamp covers every login method.
     */
    private boolean isClickTooFast(long currentTime) {
        if (currentTime - lastClickTime < 3500L) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    private void showLoginList() {
        loginListLayout.setVisibility(View.VISIBLE);

        progressLayout.setVisibility(View.GONE);
        progressImage.clearAnimation();
    }

    /**
     * Runs once the config is available, from initView or from the config success callback. It
     * hides the loader, wires the help and agreement views, then builds either the icon strip or
     * the grid depending on rectangleUi.
     */
    private void initLoginViews() {
        DataAnalyzeUtils.track(activity, "g_l_create_LoginList");

        showLoginList();

        helpButton = findView(R.id.img_help);
        helpButton.setOnClickListener(this);
        // The help button is still wired before it is hidden, so hiding it only stops it from
        // being seen and tapped.
        if (!Global.getInstance().isShowHelpDialog()) helpButton.setVisibility(View.GONE);
        TextView tvAgreement = findView(R.id.txt_user_agreement);
        AgreementUtils.setAgreementText(activity, tvAgreement);

        ImageView logoImage = findViewById(R.id.img_logo);
        CommonUtils.setImageLogo(activity, logoImage);
        FrameLayout scrollBarLayout = findViewById(R.id.fl_scroll_bar);
        CustomHorizontalScrollView scrollView = findViewById(R.id.horizontal_scroll_login_way);
        TextView tvChooseLoginMode = findViewById(R.id.tv_choose_login_mode);
        RecyclerView loginModeRecycler = findViewById(R.id.rv_login_mode);

        LinearLayout loginWayLayout = findViewById(R.id.ll_login_way);

        if (!rectangleUi) {
            addLoginItems(loginWayLayout);
            loginModeRecycler.setVisibility(View.GONE);
            tvChooseLoginMode.setVisibility(View.VISIBLE);
            scrollBarLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            // loginItems was just refilled by addLoginItems; the bar is needed only when entries
            // overflow the four visible slots. INVISIBLE keeps its space so the layout does not
            // shift.
            if (loginItems.size() > 4) {
                scrollBarLayout.setVisibility(View.VISIBLE);
            } else {
                scrollBarLayout.setVisibility(View.INVISIBLE);
            }
            ImageView scrollBarImage = findViewById(R.id.img_scroll_bar);
            ImageView backView = findViewById(R.id.backView);
            scrollView.setOnScrollListener((scrollX,maxWidth) -> adjustScrollBar(scrollBarLayout, scrollBarImage, backView, scrollX, maxWidth));
        } else {
            RoundLinearLayout rllLoginList = findViewById(R.id.rll_login_list);
            rllLoginList.setPadding(0, CommonUtils.dp2px(activity,5),0,CommonUtils.dp2px(activity,5));
            FrameLayout.LayoutParams listLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            // In grid mode the list container fills the frame, pushed down by 10 dp, and the
            // rounded list gets 5 dp of vertical padding.
            listLayoutParams.setMargins(0,CommonUtils.dp2px(activity,10), 0, 0);
            loginListLayout.setLayoutParams(listLayoutParams);

            loginModeRecycler.setVisibility(View.VISIBLE);
            tvChooseLoginMode.setVisibility(View.GONE);
            scrollBarLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            setupLoginGrid(loginModeRecycler);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hg_sdk_dialog_login;
    }

    /**
     * When back is not allowed the key keeps the dialog open and only shows a "please log in
     * first" toast.
     */
    @Override
    public void onBackPressed() {
        if (backAllowed) {
            close();
        } else {
            CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, R.string.hg_str_please_login_first)), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onDestroy() {
        // Paired with the show notice sent from setContentView, so global state knows the login
        // dialog has gone.
        super.onDestroy();
        Global.getInstance().noticeLoginDialogShow(false);
    }

    @Override
    public void onLoginCancel(ThirdChannel channel) {
        DataAnalyzeUtils.loginCallBack(activity, "1", channel.getTag(), "0", "0", "cancel");
        waitingThirdLogin = false;
        handler.removeCallbacks(resumeTask);
        showMessage(getString(R.string.hg_str_login_cancle));
        hideLoading();
    }

    @Override
    public void onLoginFailed(ThirdChannel channel, String errorMessage) {
        DataAnalyzeUtils.loginCallBack(activity, "1", channel.getTag(), "0", "0", errorMessage);
        waitingThirdLogin = false;
        handler.removeCallbacks(resumeTask);
        showMessage(errorMessage);
        hideLoading();
    }

    @Override
    public void onLoginSucceed(ThirdChannel channel, LoginResult result) {
        DataAnalyzeUtils.loginCallBack(activity, "1", channel.getTag(), "0", "1", "success");
        waitingThirdLogin = false;
        handler.removeCallbacks(resumeTask);
        SessionHelper.getInstance(activity).onLoginSuccess();
        if (channel == ThirdChannel.TOURIST) {
            CommonUtils.touristCheck(activity, channel, result, this);
        } else {
            CommonUtils.checkThirdData(activity, channel, result, this);
        }
    }

    /**
     * Hides the loading overlay after the user comes back from a login screen without any callback
     * having arrived; every login callback removes it first.
     */
    private Runnable resumeTask = new Runnable() {
        @Override
        public void run() {
            hideLoading();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (waitingThirdLogin) {
            waitingThirdLogin = false;
            handler.postDelayed(resumeTask, 1000);
        }
    }

    @Override
    protected void onStop() {
        // Stops the 20-second window-tracking task when the dialog stops.
        super.onStop();
        cancelTimeout();
    }

    @Override
    protected void initView() {
        DataAnalyzeUtils.track(activity, "g_l_view_init_view");
        loginListLayout = findViewById(R.id.login_list_layout);
        progressLayout = findViewById(R.id.login_progress_layout);
        progressImage = findViewById(R.id.login_progress_img);
        continueButton = findViewById(R.id.login_progress_continue);
        continueButton.setOnClickListener(this);

        backButton = findView(R.id.img_back);
        backImage = findViewById(R.id.image_view_back);
        backButton.setOnClickListener(this);
        if (backAllowed) backButton.setVisibility(View.VISIBLE);

        if (!GlobalInitState.isCompleted(GlobalInitState.GlobalInitStep.Config)) {
            requestLoginConfig();
        } else {
            initLoginViews();
            if (!GlobalInitState.isCompleted(GlobalInitState.GlobalInitStep.Init_Req_Succ)) {
                NetworkInitializer.requestInit(activity);
            }
        }
    }

    @Override
    protected void initLayoutSize() {
        super.initLayoutSize();

        int width = getDialogWidth();
        // The root is enlarged beyond the base dialog height: by 1.25 for the grid UI, 1.077 for
        // the strip. Example: a 600 px base gives 750 px or 646 px (646.2 truncated).
        int height = rectangleUi ? (int) (getDialogHeight() * 1.25) : (int) (getDialogHeight() * 1.077);

        DataAnalyzeUtils.track(activity, "g_l_view_w_h_" + width + "_" + height);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                width,
                height);

        lp.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(lp);
    }

    @Override
    public void setContentView(View view) {
        ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(view, layoutParam);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        Global.getInstance().noticeLoginDialogShow(true);
    }

    @Override
    public void onShown() {
        super.onShown();
        DataAnalyzeUtils.track(activity, "g_l_view_end");
        // Starts the 20-second countdown for window-shown tracking; any click in onClick or onStop
        // cancels it first.
        timeoutTask = () -> trackWindowShown();
        handler.postDelayed(timeoutTask, 20000L);
    }
}
