/*
 * Shows the transaction record currently selected in DataManager's transaction store. onCreateView
 * looks up the id, wallet, money and date views and makes the id, wallet and confirm views
 * clickable. onResume fills them from the selected record on every resume. Clicking the id or the
 * wallet stores that value as the store's query and opens the matching query page; confirm goes
 * back, and any other click goes to BackFragment.
 */
package com.pelnemex.sdk.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelnemex.sdk.R;
import com.pelnemex.sdk.control.Portrait;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.data.TransactionRecord;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.util.AmountFormatter;
import com.pelnemex.sdk.util.AvatarUtil;

import java.math.BigDecimal;

//Hiển thị chi tiết giao dịch
public class TradeDetailFragment extends BackFragment {
    //Khởi tạo view
    public TradeDetailFragment() {
        super(R.layout.fragment_trade_detail, R.id.btn_home);
    }

    private TextView idView;
    private TextView walletView;
    private TextView moneyView;
    private TextView dateView;

    //Khởi tạo view ban đầu cho màn hình
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout; the views are looked up once here and reused by
        // onResume.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        idView = (TextView) view.findViewById(R.id.id);
        walletView = (TextView) view.findViewById(R.id.wallet);
        moneyView = (TextView) view.findViewById(R.id.money);
        dateView = (TextView) view.findViewById(R.id.date);
        //Lắng nghe sự kiện click
        idView.setOnClickListener(this);
        walletView.setOnClickListener(this);

        Button done = (Button) view.findViewById(R.id.confirm);
        done.setOnClickListener(this);

        return view;
    }

    //Hiển thị dữ liệu của giao dịch hiện tại
    @Override
    public void onResume() {
        super.onResume();
        TransactionRecord record = DataManager.getInstance()
                .getTransactionStore().getSelectedRecord();
        // With no selected record, the views keep the text they already have. The avatar is
        // derived from the receiving address.
        if (record != null) {
            idView.setText(record.getTxId());
            walletView.setText(record.getToAddress());
            showAmount(moneyView, record.getAmount());
            dateView.setText(record.getTime());
            ((Portrait) getView().findViewById(R.id.my_head)).setSrc(AvatarUtil.forWallet(record.getToAddress()));
        }
    }

    //Hiển thị giá trị tuyệt đối của số tiền
    private void showAmount(TextView view, BigDecimal amount) {
        // A negative amount is shown as its absolute value, so -25.50 is formatted as 25.50. Zero
        // and positive amounts are formatted unchanged.
        if (amount.signum() != -1) {
            view.setText(AmountFormatter
                    .format(amount));
        } else {
            view.setText(AmountFormatter
                    .format(amount.abs()));
        }
    }

    //Xử lý click
    @Override
    public void onClick(View v) {
        // Confirm is checked first. Id and wallet clicks are ignored while no record is selected,
        // which keeps the branches below from calling getSelectedRecord on a null result.
        if (v.getId() == R.id.confirm) {
            goBack();
        } else if (DataManager.getInstance().getTransactionStore().getSelectedRecord() == null
                && (v.getId() == R.id.id || v.getId() == R.id.wallet)) {
            // With no current record the query clicks do nothing.
        } else if (v.getId() == R.id.id) {// xử lý click id
            // The selected record's transaction id becomes the store's query, with the flag true,
            // before fragment_query_sub opens.
            DataManager.getInstance()
                    .getTransactionStore().setQueryTxId(DataManager.getInstance()
                    .getTransactionStore().getSelectedRecord().getTxId(), true);
            openPage(R.layout.fragment_query_sub);
        } else if (v.getId() == R.id.wallet) {// xử lý click ví
            // The selected record's receiving address becomes the address query, with the flag
            // true, before fragment_query_by_address opens.
            DataManager.getInstance()
                    .getTransactionStore().setQueryAddress(DataManager.getInstance()
                    .getTransactionStore().getSelectedRecord().getToAddress(), true);
            openPage(R.layout.fragment_query_by_address);
        } else {
            super.onClick(v);
        }
    }
}
