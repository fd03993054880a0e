/*
 * Collects the amount to withdraw from the wallet and checks it against the available balance
 * before it opens the confirmation page. onCreateView binds the views, hooks an AmountTextWatcher
 * to the amount field and requests the minimum withdrawal. onResume and onHiddenChanged fetch the
 * balance from the server, cache it in DataManager and push it back into the watcher and the
 * balance label through refreshProperty. The chosen amount reaches later pages through the static
 * CoinInfo.extractAmount. A transport failure on either request switches to the no-network page.
 */
package com.pelnemex.sdk.fragment.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.control.AmountTextWatcher;
import com.pelnemex.sdk.data.CoinInfo;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.request.GetAvailableAssetRequest;
import com.pelnemex.sdk.http.request.GetMinWithdrawAccountRequest;
import com.pelnemex.sdk.http.response.GetAvailableAssetResponse;
import com.pelnemex.sdk.http.response.GetMinWithdrawAccountResponse;
import com.pelnemex.sdk.util.AmountFormatter;
import com.pelnemex.sdk.util.InputValidator;
import com.pelnemex.sdk.util.ToastUtil;
import com.pelnemex.sdk.util.input.ClearTextWatcher;
import com.pelnemex.sdk.util.input.PasswordMasker;

import okhttp3.Call;
import okhttp3.Response;

public class CurrencyGainFragment extends BackFragment {
    private TextView walletText;
    private TextView walletNameText;
    private EditText amountEdit;
    /**
     * Gets its minimum from showMinWithdraw and its maximum from refreshProperty, and is handed
     * the clear icon and the gain button in onCreateView.
     */
    private AmountTextWatcher amountWatcher;
    private ImageView clearImage;
    private Button gainButton;
    private TextView propertyText;

    public CurrencyGainFragment() {
        super(R.layout.fragment_currency_gain, R.id.btn_home);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        walletText = (TextView) view.findViewById(R.id.txt_cg_wallet);
        walletNameText = (TextView) view.findViewById(R.id.wallet_name_gain);
        amountEdit = (EditText) view.findViewById(R.id.txt_cg_money);
        clearImage = (ImageView) view.findViewById(R.id.content_clear_iv);
        clearImage.setOnClickListener(this);
        view.findViewById(R.id.btn_cg_all).setOnClickListener(this);
        propertyText = (TextView) view.findViewById(R.id.txt_cg_property);
        gainButton = (Button) view.findViewById(R.id.btn_cg_gain);
        gainButton.setOnClickListener(this);
        amountWatcher = new AmountTextWatcher(amountEdit);
        amountWatcher.setClearView(clearImage);
        amountWatcher.setSubmitButton(gainButton);
        // The field is cleared before the watcher is attached, so this reset never reaches
        // AmountTextWatcher.
        amountEdit.setText("");
        amountEdit.addTextChangedListener(amountWatcher);
        // Wallet address and name are read from DataManager only when the view is built, not on
        // resume.
        walletText.setText(DataManager.getWalletAddress());
        walletNameText.setText(DataManager.getWalletName());
        // The minimum is fetched here and again whenever the page is unhidden, while the balance
        // is fetched from onResume instead.
        loadMinWithdraw();
        logEvent("extract_number");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so amountEdit is already bound when PasswordMasker is applied.
        PasswordMasker.apply(amountEdit, new ClearTextWatcher());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_cg_all) {
            // No request is made here, so the field gets whatever balance the last
            // loadAvailableAsset cached, formatted by AmountFormatter.
            amountEdit.setText(AmountFormatter.format(DataManager.getAvailableAmount()));
        } else if (view.getId() == R.id.btn_cg_gain) {
            logEvent("extract_number_confirmbtn");
            double inputAmount = AmountFormatter.parse(amountEdit.getText().toString());
            // Stored before the checks, so CoinInfo.extractAmount keeps the last parsed value even
            // when the amount is rejected; the password and success pages read it from there.
            CoinInfo.extractAmount = inputAmount;
            // Validity is checked first, so an amount rejected by InputValidator shows
            // withdraw_amount_error even if it also exceeds the balance.
            if (InputValidator.isInvalidAmount(inputAmount)) {
                ToastUtil.show(R.string.withdraw_amount_error, Toast.LENGTH_SHORT);
            } else if (inputAmount > DataManager.getAvailableAmount()) {
                ToastUtil.show(R.string.error_transfer_money2, Toast.LENGTH_SHORT);
            } else {
                openPage(R.layout.fragment_currency_gain_comfirm);
            }
        } else if (view.getId() == R.id.btn_back) {
            backToPage(R.layout.fragment_home_main);
        } else if (view.getId() == R.id.content_clear_iv) {
            Log.e("content_clear--","==");
            amountEdit.setText("");
            clearImage.setVisibility(View.GONE);
            gainButton.setEnabled(false);
        } else {
            // Any other view id falls through to BackFragment's click handling.
            super.onClick(view);
        }
    }


    // Always reported as visible, whatever the caller passes.
    @Override
    public void setBackVisible(boolean isVisible) {
        super.setBackVisible(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance request is asynchronous, so the refreshProperty call right after it uses the
        // previously cached balance; the response calls refreshProperty again with the new value.
        loadAvailableAsset();
        refreshProperty();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadAvailableAsset();
            loadMinWithdraw();
        }
    }

    /**
     * Re-applies the cached balance by making it the watcher's maximum and lowering a larger typed
     * amount to it. For example, with 80 available and "120" typed, the field becomes
     * AmountFormatter.format(80). Only the label update is guarded by isAdded, because getString
     * needs an attached fragment, which is not guaranteed when this runs from a network callback.
     */
    private void refreshProperty() {
        double inputAmount = AmountFormatter.parse(amountEdit.getText().toString());
        double availableAmount = DataManager.getAvailableAmount();
        amountWatcher.setMaxAmount(availableAmount);
        if (inputAmount > availableAmount) {
            amountEdit.setText(AmountFormatter.format(availableAmount));
        }
        if (isAdded()) {
            propertyText.setText(Html.fromHtml(getString(R.string.txt_cg_property, AmountFormatter.format(availableAmount))));
        }
    }


    /**
     * Fetches the spendable balance. A success code caches the data in DataManager and refreshes
     * the page, while any other code or a null body keeps the old cache, and a transport failure
     * opens the no-network page.
     */
    private void loadAvailableAsset() {
        HttpHelper.getInstance().newCall(new GetAvailableAssetRequest())
                .enqueue(new JsonCallback<GetAvailableAssetResponse>(GetAvailableAssetResponse.class) {
                    @Override
                    public void onSuccess(GetAvailableAssetResponse object, Response response, Call call) {
                        handleResponse(object, response, call);
                    }

                    public void handleResponse(GetAvailableAssetResponse response, Response response1, Call call) {
                        if (response != null && response.getCode() == TimeBasicResponse.CODE_SUCCESS) {
                            DataManager.setAvailableAsset(response.getData());
                            refreshProperty();
                        }
                    }

                    @Override
                    public void onFailure(Exception e, Call call) {
                        openPage(R.layout.fragment_no_network);
                    }
                });
    }

    /**
     * Fetches the minimum withdrawal amount. Only a success code updates the watcher and the hint,
     * and a transport failure opens the no-network page as in loadAvailableAsset.
     */
    private void loadMinWithdraw() {
        HttpHelper.getInstance().newCall(new GetMinWithdrawAccountRequest())
                .enqueue(new JsonCallback<GetMinWithdrawAccountResponse>(GetMinWithdrawAccountResponse.class) {
                    @Override
                    public void onSuccess(GetMinWithdrawAccountResponse object, Response response, Call call) {
                        handleResponse(object, response, call);
                    }

                    public void handleResponse(GetMinWithdrawAccountResponse response, Response response1, Call call) {
                        if (response != null && response.getCode() == TimeBasicResponse.CODE_SUCCESS) {
                            showMinWithdraw(response.getData().getMinWithdrawAmount());
                        }
                    }

                    @Override
                    public void onFailure(Exception e, Call call) {
                        openPage(R.layout.fragment_no_network);
                    }
                });
    }

    /**
     * The server string is used twice: parsed with Double.parseDouble for the watcher, which
     * throws NumberFormatException on non-numeric text, and inserted unchanged into the hint
     * through String.format. Both happen only while the fragment is attached.
     */
    private void showMinWithdraw(String minWithdraw) {
        if (isAdded()) {
            amountWatcher.setMinAmount(Double.parseDouble(minWithdraw));
            amountEdit.setHint(new SpannableString(String.format(getString(R.string.withdraw_amount_description), minWithdraw)));
        }
    }

    /**
     * Each event is tagged with this class's simple name.
     */
    private void logEvent(String event) {
        trackEvent(CurrencyGainFragment.class.getSimpleName(), event);
    }
}
