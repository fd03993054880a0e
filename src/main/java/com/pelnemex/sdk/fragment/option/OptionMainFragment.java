/*
 * Settings screen showing the account name, user id, nickname, trade-password state and a
 * login-type icon. It routes row taps to sub-pages, a mail composer, the help page or logout.
 * refreshUserInfo fills the views from DataManager. It runs once when the view is built, and the
 * methods this class implements serve as callbacks for its OptionMainPresenter. The presenter is
 * asked to reload user info on every resume and whenever the page is un-hidden. Switch account
 * uses a separate LogoutPresenter whose result arrives in onLogoutResult.
 */
package com.pelnemex.sdk.fragment.option;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.misaza.time.wallet.heromvp.factory.RequiresPresenter;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.activity.SDKActivity;
import com.pelnemex.sdk.activity.ServiceTermActivity;
import com.pelnemex.sdk.contract.OptionMainContract;
import com.pelnemex.sdk.contract.LogoutContract;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.mgr.SDKTool;
import com.pelnemex.sdk.presenter.OptionMainPresenter;
import com.pelnemex.sdk.presenter.LogoutPresenter;

/**
 * 游戏用户信息（设置）
 */

@RequiresPresenter(OptionMainPresenter.class)
public class OptionMainFragment extends BackFragment<OptionMainPresenter> implements View.OnClickListener, OptionMainContract.OptionMainView, LogoutContract.LogoutView {

    /**
     * Header and row views bound in onCreateView. refreshUserInfo writes into them, so it can only
     * run after this binding.
     */
    private TextView              nameView;
    private ImageView             iconView;
    private TextView              idView;
    private TextView              nickView;
    private View                  nickLinkView;
    private TextView              passView;
    private View                  passLinkView;
    private View                  aboutView;
    private View                  aboutLinkView;
    private View                  emailView;
    private TextView              helpView;

    public OptionMainFragment() {
        super(R.layout.fragment_option_main, R.id.btn_option);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        nameView = root.findViewById(R.id.name_name);
        iconView = root.findViewById(R.id.name_icon);
        idView = root.findViewById(R.id.id_name);
        nickView = root.findViewById(R.id.nick_name);
        nickLinkView = root.findViewById(R.id.nick_link);
        passView = root.findViewById(R.id.pass_name);
        passLinkView = root.findViewById(R.id.pass_link);
        aboutView = root.findViewById(R.id.about_name);
        aboutLinkView = root.findViewById(R.id.about_link);
        emailView = root.findViewById(R.id.email_hero_name);
        helpView = root.findViewById(R.id.help_lbl);


        nameView.setOnClickListener(this);
        idView.setOnClickListener(this);
        nickView.setOnClickListener(this);
        nickLinkView.setOnClickListener(this);
        passView.setOnClickListener(this);
        passLinkView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        aboutLinkView.setOnClickListener(this);
        emailView.setOnClickListener(this);
        helpView.setOnClickListener(this);
        root.findViewById(R.id.btn_switch_account).setOnClickListener(this);

        // The help-center row is hidden when DataManager's help URL equals the empty string, and
        // shown otherwise. help_lbl opens that same URL.
        root.findViewById(R.id.help_center).setVisibility("".equals(DataManager.getHelpCenterUrl())?View.GONE:View.VISIBLE);
        // Called only after every findViewById above, because it writes into the bound views.
        refreshUserInfo();
        return root;
    }

    @Override
    public void onClick(View v) {
        // The header, id, nickname, password and about branches return early and skip
        // super.onClick. The email, switch-account and help branches fall through to super.onClick
        // at the end, as does any id not listed.
        if (v.getId() == R.id.name_name) {
            return;
        } else if (v.getId() == R.id.name_icon) {
            return;
        } else if (v.getId() == R.id.id_name) {
            return;
        } else if (v.getId() == R.id.nick_name || v.getId() == R.id.nick_link) {
            openPage(R.layout.fragment_option_name);
            trackEvent("OptionMainFragment", "settings_nickname");
            return;
        } else if (v.getId() == R.id.pass_name || v.getId() == R.id.pass_link) {

            // An existing password opens the change page. Without one, the set-password page
            // opens, which is the layout TradePasswordFragment inflates.
            if (DataManager.hasTradePassword()) {
                openPage(R.layout.fragment_trade_password_change);
                trackEvent("OptionMainFragment", "transaction_password_modify");
            } else {
                openPage(R.layout.fragment_trade_password);
                trackEvent("OptionMainFragment", "transaction_password_newpassword");
            }
            return;
        } else if (v.getId() == R.id.about_name || v.getId() == R.id.about_link) {
            openPage(R.layout.fragment_option_about);
            return;
        } else if (v.getId() == R.id.email_hero_name) {
            // ACTION_SENDTO with a mailto URI targets mail apps, here with an empty subject and
            // body.
            Intent data = new Intent(Intent.ACTION_SENDTO);
            data.setData(Uri.parse("mailto:support@mail.example"));
            data.putExtra(Intent.EXTRA_SUBJECT, "");
            data.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(data);
        } else if (R.id.btn_switch_account == v.getId()) {
            // A new LogoutPresenter is created on each tap. takeView attaches this fragment, which
            // implements LogoutView, before logout starts.
            LogoutPresenter presenter = new LogoutPresenter();
            presenter.takeView(this);
            presenter.logout(getContext());
            trackEvent("OptionMainFragment", "settings_switch_account");
        } else if(R.id.help_lbl == v.getId()) {
            ServiceTermActivity.start(getContext(), R.string.help_center, DataManager.getHelpCenterUrl());
        }
        super.onClick(v);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the presenter to reload user info every time the page resumes.
        getPresenter().loadUserInfo();
    }

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showToast(String msg) {
        showShortToast(msg);
    }

    @Override
    public void showNoNetwork() {
        openPage(R.layout.fragment_no_network);
    }

    @Override
    public void refreshUserInfo(){
        nameView.setText(DataManager.getAccountName());
        idView.setText(DataManager.getInstance().getAccount().getUserId());
        nickView.setText(DataManager.getNickname());
        // The row label shows "update" when a trade password exists and "not set" otherwise. This
        // matches the page the row opens in onClick.
        passView.setText(DataManager.hasTradePassword() ? R.string.settings_update : R.string.settings_NotSet);

        // Login type 1 shows the Facebook icon and 2 shows the Google icon. Any other value clears
        // the icon.
        if (DataManager.getLoginType() == 1) {
            iconView.setImageDrawable(getResources().getDrawable(R.drawable.settings_account_icon_facebook));
        } else if (DataManager.getLoginType() == 2) {
            iconView.setImageDrawable(getResources().getDrawable(R.drawable.settings_account_icon_google));
        } else {
            iconView.setImageDrawable(null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment that is hidden and shown again through a transaction gets no onResume. The
        // reload is therefore repeated here when the page becomes visible.
        if (!hidden) {
            getPresenter().loadUserInfo();
        }
    }

    @Override
    public void onLogoutResult(boolean ret) {
        if (ret) {
            // Inside SDKActivity, the activity finishes with code 1. Otherwise the SDK views are
            // removed from the host activity and this screen closes back to it. The game callback
            // then gets code 1 and logout(1) runs, but only when a callback is registered.
            if(getActivity() instanceof SDKActivity){
                ((SDKActivity) getActivity()).finishWithCode(1);
            }else {
                SDKTool.getInstance().removeViewsFromActivity();
                if (SDKTool.getInstance().getmGameCallBack() != null) {
                    SDKTool.getInstance().getmGameCallBack().callBack(1, "");
                    SDKTool.getInstance().logout(1);
                }
                getActivity().finish();
            }
        }
    }
}
