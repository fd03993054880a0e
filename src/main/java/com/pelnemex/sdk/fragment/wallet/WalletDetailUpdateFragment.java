/*
 * Wallet settings page: it shows the stored wallet address, name and balance. Each clickable row
 * reports an analytics event before it opens the rename page, opens the password check before key
 * export, or asks to clear the wallet. The balance is fetched each time the page resumes or is
 * unhidden, and unhiding also refreshes the title and name from the stored name. Confirming the
 * clear dialog wipes the wallet store, resets DataManager and replaces the fragment stack with the
 * no-wallet page.
 */
package com.pelnemex.sdk.fragment.wallet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.fragment.base.FragmentStack;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.request.GetWalletBalanceRequest;
import com.pelnemex.sdk.http.response.GetWalletBalanceResponse;
import com.pelnemex.sdk.util.AmountFormatter;
import com.pelnemex.sdk.util.ToastUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import okhttp3.Call;
import okhttp3.Response;

public class WalletDetailUpdateFragment extends BackFragment {

    private TextView balanceView;
    private TextView walletNameView;

    public WalletDetailUpdateFragment() {
        super(R.layout.fragment_wallet_detail_update, R.id.btn_wallet);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views are bound first, because loadWalletInfo and the later balance callback write into
        // them.
        bindViews(view);

        String walletName = DataManager.getWalletName();
        if (walletName == null) {
            walletName = "";
        }
        // A null name is treated as empty. Names longer than 10 characters are cut to 10 and
        // followed by "...", so a 12-character name shows its first 10 characters and then "...".
        setTitle(walletName.length() > 10 ? walletName.substring(0, 10) + "..." : walletName);

        setClickListeners(view);
        loadWalletInfo(view);
    }

    private void bindViews(View view) {
        balanceView = (TextView) view.findViewById(R.id.wallet_balance_tv);//钱包余额
        walletNameView = (TextView) view.findViewById(R.id.wallet_name_content);//钱包名字
    }

    private void setClickListeners(View view) {
        view.findViewById(R.id.check_wallet_name_rl).setOnClickListener(this);//钱包名称
        view.findViewById(R.id.import_wallet_prkey_rl).setOnClickListener(this);//钱包私钥
        view.findViewById(R.id.clare_wallet_tv).setOnClickListener(this);//清除钱包
    }

    private void loadWalletInfo(View view) {
        setTextById(R.id.wallet_address_tv, DataManager.getWalletAddress(), view);
        setText(walletNameView, DataManager.getWalletName());

    }

    @Override
    public void onResume() {
        super.onResume();
        loadBalance();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Being unhidden re-fetches the balance and picks up a name changed while the page was
        // hidden, applying the same 10-character cut to the title.
        if (!hidden) {
            loadBalance();

            TextView titleTv = (TextView) getView().findViewById(R.id.title);
            if (!DataManager.getWalletName().equals(titleTv.getText().toString())) {
                String walletName = DataManager.getWalletName();
                if (walletName == null) {
                    walletName = "";
                }
                titleTv.setText(walletName.length() > 10 ? walletName.substring(0, 10) + "..." : walletName);
            }

            if (!DataManager.getWalletName().equals(walletNameView.getText().toString())) {
                walletNameView.setText(DataManager.getWalletName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is reported first, and super.onClick still runs after any branch, including
        // the three ids handled here.
        reportClick(v.getId());
        if (R.id.check_wallet_name_rl == v.getId()) {
            openPage(R.layout.fragment_wallet_change_name);
        } else if (R.id.import_wallet_prkey_rl == v.getId()) {
            openPage(R.layout.fragment_wallet_validate_pass);
        } else if (R.id.clare_wallet_tv == v.getId()) {
            confirmClearWallet();
        }
        super.onClick(v);
    }

    private void confirmClearWallet() {
        new ClearWalletDialog.ClearWalletDialogBuilder(getContext())
                .setListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 1102 is the value that reportClick maps to the confirmed-clear event, so
                        // the dialog's confirmation gets its own tracking action.
                        reportClick(1102);
                        clearWallet();
                    }
                })
                .build()
                .show();
    }

    /**
     * The no-wallet page replaces the stack only after both the wallet store and DataManager have
     * been reset.
     */
    private void clearWallet() {
        DataManager.getInstance().getWalletStore().clear();
        DataManager.getInstance().reset(getContext());
        FragmentStack.getInstance().replace(R.layout.fragment_wallet_main_no);
    }

    /**
     * Confirmation dialog for clearing the wallet. It acts as its own button listener and forwards
     * only the positive button to the supplied listener.
     */
    private static class ClearWalletDialog extends AlertDialog implements DialogInterface.OnClickListener {
        static Field mAlertField;
        static Method getButtonMethod;

        static {
            // Looks up the support AlertDialog's private mAlert field and
            // AlertController.getButton by reflection, once per class load. A lookup failure is
            // printed and leaves that static null.
            try {
                mAlertField = AlertDialog.class.getDeclaredField("mAlert");
                mAlertField.setAccessible(true);

                Class<?> alertControllerClass = AlertDialog.class.getClassLoader().loadClass("android.support.v7.app.AlertController");
                getButtonMethod = alertControllerClass.getMethod("getButton", int.class);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        DialogInterface.OnClickListener listener;

        protected ClearWalletDialog(@NonNull Context context, DialogInterface.OnClickListener listener) {
            super(context);
            this.listener = listener;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The buttons exist only after super.onCreate has installed the dialog content, so the
            // reflective lookup must come after it.
            clearButtonTransformation();
        }

        @SuppressLint("RestrictedApi")
        private void clearButtonTransformation() {
            try {
                // Setting each button's transformation method to null removes any text
                // transformation the theme applies, such as all-caps, so the labels show exactly
                // as given.
                Object alertController = mAlertField.get(this);

                ((Button) getButtonMethod.invoke(alertController, DialogInterface.BUTTON_POSITIVE)).setTransformationMethod(null);
                ((Button) getButtonMethod.invoke(alertController, DialogInterface.BUTTON_NEGATIVE)).setTransformationMethod(null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The dialog is dismissed for any button. Only BUTTON_POSITIVE reaches the listener,
            // so cancel does nothing else.
            dialog.dismiss();
            if (which == BUTTON_POSITIVE) {
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            }
        }

        public final static class ClearWalletDialogBuilder {
            private Context context;
            private DialogInterface.OnClickListener listener;

            public ClearWalletDialogBuilder(Context context) {
                this.context = context;
            }

            public ClearWalletDialogBuilder setListener(DialogInterface.OnClickListener listener) {
                this.listener = listener;
                return this;
            }

            /**
             * Both buttons use the dialog itself as their click listener, which is how a
             * confirmation reaches onClick and then the stored listener.
             */
            public ClearWalletDialog build() {
                ClearWalletDialog dialog = new ClearWalletDialog(context, listener);
                dialog.setMessage(context.getString(R.string.wallet_details_clearBox));
                dialog.setButton(ClearWalletDialog.BUTTON_POSITIVE, context.getString(R.string.wallet_details_clearButton), dialog);
                dialog.setButton(ClearWalletDialog.BUTTON_NEGATIVE, context.getString(R.string.wallet_details_clearCancel), dialog);
                return dialog;
            }
        }
    }


    public void loadBalance() {
        // The balance request is asynchronous. Success goes to showBalance, and a transport
        // failure opens the no-network page.
        HttpHelper.getInstance().newCall(new GetWalletBalanceRequest(DataManager.getWalletAddress()))
                .enqueue(new JsonCallback(GetWalletBalanceResponse.class) {
                    @Override
                    public void onSuccess(Object data, Response response, Call call) {
                        handleResponse((GetWalletBalanceResponse) data, response, call);
                    }

                    public void handleResponse(GetWalletBalanceResponse result, Response response, Call call) {
                        showBalance(result);
                    }

                    @Override
                    public void onFailure(Exception e, Call call) {
                        openPage(R.layout.fragment_no_network);
                    }
                });
    }

    private void showBalance(GetWalletBalanceResponse result) {
        // A null result is ignored. On success the balance is stored in DataManager and displayed
        // as the formatted stored value followed by " TMT", and otherwise the server message is
        // shown in a toast.
        if (result != null) {
            if (result.isSuccess()) {
                DataManager.setBalance(result.getData());
                setText(balanceView, String.format("%s TMT", AmountFormatter.formatAmount(DataManager.getBalance())));
            } else {
                ToastUtil.show(result.getMsg(), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Null-tolerant helpers: a missing container or TextView is skipped instead of throwing.
     */
    private void setTextById(@IdRes int id, String text, View container) {
        if (container != null) {
            setText((TextView) container.findViewById(id), text);
        }
    }

    private void setText(TextView tv, String text) {
        if (tv != null) {
            tv.setText(text);
        }
    }

    private void reportClick(int id) {
        // Maps a clicked id to an analytics action name. Ids that match none of them leave action
        // null and send no event.
        String action = null;
        if (id == R.id.import_wallet_prkey_rl) {
            action = "wallet_backup";
        }
        if (id == R.id.check_wallet_name_rl) {
            action = "settings_walletname";
        }
        if (id == R.id.clare_wallet_tv) {
            action = "settings_clearwallet";
        }
        if (id == 1102) {
            action = "settings_clearwallet_clear";
        }

        if (!TextUtils.isEmpty(action)) {
            trackEvent("WalletDetailUpdateFragment", action);
        }
    }
}
