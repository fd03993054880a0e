/*
 * Main wallet screen that shows the stored wallet name, address, backup state and balance from
 * DataManager, with actions to back up, copy the address, transfer and open the detail pages. The
 * balance is requested from the server on every resume and every time the fragment is shown again,
 * and it is written back to DataManager before the text is redrawn. The name's maximum width is
 * recomputed after layout whenever the backup label's visibility or the name itself changes, so
 * the two can share one row.
 */
package com.pelnemex.sdk.fragment.wallet;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.control.RoundedDrawable;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.request.GetWalletBalanceRequest;
import com.pelnemex.sdk.http.response.GetWalletBalanceResponse;
import com.pelnemex.sdk.util.AmountFormatter;
import com.pelnemex.sdk.util.ToastUtil;

import okhttp3.Call;
import okhttp3.Response;

public class WalletMainFragment extends BackFragment implements View.OnClickListener {

    private TextView nameText;
    private TextView addressText;
    private TextView balanceText;
    private TextView backupLabel, backupLink;
    private ImageView addressCopyIcon;
    private ImageView detailIcon;
    private Button transferButton;

    public WalletMainFragment() {
        super(R.layout.fragment_wallet_main, R.id.btn_wallet);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initViews(view);
        setupCardBackground(view);
        bindClickListeners(view);
        refreshWalletInfo();
    }

    private void initViews(View view) {
        nameText = (TextView) view.findViewById(R.id.wallet_name);
        backupLabel = (TextView) view.findViewById(R.id.wallet_back_up);
        addressText = (TextView) view.findViewById(R.id.wallet_address);
        addressCopyIcon = (ImageView) view.findViewById(R.id.wallet_address_copy);
        balanceText = (TextView) view.findViewById(R.id.wallet_balance);
        transferButton = (Button) view.findViewById(R.id.btn_submit);
        backupLink = (TextView)view.findViewById(R.id.backup);

        detailIcon = (ImageView) view.findViewById(R.id.go_wallet_detail);
    }

    private void setupCardBackground(View view) {
        final View card = view.findViewById(R.id.wallet_card);

        // The card is rendered in a software layer before its custom rounded background is
        // attached.
        card.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // the background needs the card's measured size
        card.post(new Runnable() {
            @Override
            public void run() {
                RoundedDrawable roundedDrawable = new RoundedDrawable(getContext(), 10.0F, 6.0F);
                roundedDrawable.setBounds(0, 0, card.getWidth(), card.getHeight());
                card.setBackgroundDrawable(roundedDrawable);
            }
        });
        adjustNameWidth(view);
    }

    private void bindClickListeners(View view) {
        backupLabel.setOnClickListener(this);
        addressCopyIcon.setOnClickListener(this);
        transferButton.setOnClickListener(this);
        backupLink.setOnClickListener(this);
        detailIcon.setOnClickListener(this);
    }

    private void refreshWalletInfo() {
        // Name and address come straight from DataManager. The balance shown here is the cached
        // value until loadBalance replaces it.
        nameText.setText(DataManager.getWalletName());
        addressText.setText(DataManager.getWalletAddress());
        updateBackupVisibility();
        refreshBalanceText();
    }

    private void updateBackupVisibility() {
        int visibility = DataManager.isBackedUp() ? View.GONE : View.VISIBLE;
        // The width pass is posted only when the visibility actually changes. getView() is used
        // because onHiddenChanged also calls this method and has no view parameter.
        if (backupLabel.getVisibility() != visibility) {
            backupLabel.setVisibility(visibility);
            adjustNameWidth(getView());
        }
    }

    private void refreshBalanceText() {
        balanceText.setText(AmountFormatter.format(DataManager.getBalance()));
    }

    // limits the name's width so that the backup label next to it stays visible
    private void adjustNameWidth(View view) {
        final LinearLayout wallet = (LinearLayout) view.findViewById(R.id.wallet);
        wallet.post(new Runnable() {
            @Override
            public void run() {
                TextView name = (TextView) wallet.getChildAt(0);
                TextView backup = (TextView) wallet.getChildAt(1);

                // When the wallet is backed up the label is hidden, so the name may take the whole
                // row width.
                if (DataManager.isBackedUp()) {
                    name.setMaxWidth(wallet.getWidth());
                } else {
                        // This is the width the label needs for its text plus padding. The name is
                        // capped only if that exceeds the label's current width, and the cap is
                        // the row width minus the text width, both paddings and the label's left
                        // margin. For example, a 300 row, 60 text, 8+8 padding and a 4 margin give
                        // a name max width of 220.
                        float backUpWidth = backup.getPaddingLeft() + backup.getPaddingRight() + backup.getPaint().measureText(backup.getText().toString());
                        if (backUpWidth > backup.getWidth()) {
                            int leftWidth = wallet.getWidth() - backup.getPaddingLeft() - backup.getPaddingRight() - (int) backup.getPaint().measureText(backup.getText().toString())
                                    - ((ViewGroup.MarginLayoutParams) backup.getLayoutParams()).leftMargin;
                            name.setMaxWidth(leftWidth);
                        }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance is reloaded on every resume, and also on each unhide.
        loadBalance();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadBalance();
            updateBackupVisibility();
            // The name is rewritten, and a new width pass is posted, only when it differs from the
            // stored name.
            if(!DataManager.getWalletName().equals(nameText.getText().toString())){
                nameText.setText(DataManager.getWalletName());
                adjustNameWidth(getView());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(backupLabel == v){
            onBackupClick();
        }else if(addressCopyIcon == v){
            copyToClipboard(addressText.getText().toString());
        }else if(transferButton == v){
            onTransferClick();
        }else if(backupLink == v){
            openPage(R.layout.fragment_wallet_detail);
        }else if(detailIcon == v){
            openPage(R.layout.fragment_wallet_detail_update);
        }
        // The base onClick runs for every click, after whichever branch above matched.
        super.onClick(v);
    }

    private void onBackupClick() {
        openPage(R.layout.fragment_wallet_validate_pass);
        trackEvent("WalletMainFragment", "wallet_backup");
    }

    private void onTransferClick() {
        openPage(R.layout.fragment_wallet_transfer);
        trackEvent("WalletMainFragment", "transfer_info");
    }

    private void copyToClipboard(String text) {
        // An empty address copies nothing and shows no toast.
        if (TextUtils.isEmpty(text)) return;
        ClipboardManager clipboard=(ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip=ClipData.newPlainText("",text);
        clipboard.setPrimaryClip(clip);

        ToastUtil.show(R.string.wallet_copied, Toast.LENGTH_SHORT);
    }

    public void loadBalance() {
        // The request uses the address stored in DataManager. A success stores the new balance
        // there and redraws the text.
        GetWalletBalanceRequest request = new GetWalletBalanceRequest(DataManager.getWalletAddress());
        HttpHelper.getInstance().newCall(request)
                  .enqueue(new JsonCallback<GetWalletBalanceResponse>(GetWalletBalanceResponse.class) {
                      @Override
                      public void onSuccess(GetWalletBalanceResponse data, Response rawResp, Call call) {
                          handleBalanceResponse(data);
                      }

                      @Override
                      public void onFailure(Exception e, Call call) {
                          // Any request failure navigates to the no-network page instead of
                          // showing a toast.
                          WalletMainFragment.this.openPage(R.layout.fragment_no_network);
                      }
                  });
    }

    private void handleBalanceResponse(GetWalletBalanceResponse response) {
        // A null response is ignored. A server error only shows its message and keeps the previous
        // balance.
        if (response != null) {
            if (response.isSuccess()) {
                DataManager.setBalance(response.getData());
                refreshBalanceText();
            } else {
                ToastUtil.show(response.getMsg(), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void setBackVisible(boolean visible) {
        // nothing to do on this screen
    }
}
