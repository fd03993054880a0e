/*
 * Shows one transaction in detail, reading the selected record from the shared transaction store
 * each time the page resumes. The amount sign comes from the record's direction code, the header
 * icon from its status, and the note is shown with any "send ... TMT" amounts reformatted. Tapping
 * the id, either address or the block stores that value as a query in the transaction store and
 * opens a query page. The confirm button goes back.
 */
package com.pelnemex.sdk.fragment.wallet;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnemex.sdk.R;
import com.pelnemex.sdk.data.TransactionRecord;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.util.AmountFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * 交易记录明细
 */
public class WalletDetailItemFragment extends BackFragment {
    /**
     * Group 1 captures the text between " send " and a trailing " TMT". For example, "abc send
     * 1000 TMT" captures "1000". Because .* is greedy, one match runs to the last " TMT" it can
     * reach.
     */
    private static final Pattern TRANSFER_PATTERN = Pattern.compile("\\w+ send (.*) TMT\\s*");

    private ImageView headImage;
    private TextView outNameView;
    private TextView inNameView;
    private TextView moneyView;
    private TextView dateView;
    private TextView noteView;
    private TextView idView;
    private TextView blockView;

    public WalletDetailItemFragment() {
        super(R.layout.fragment_wallet_detail_item, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        idView = (TextView) view.findViewById(R.id.id);
        outNameView = (TextView) view.findViewById(R.id.out_name);
        inNameView = (TextView) view.findViewById(R.id.in_name);
        moneyView = (TextView) view.findViewById(R.id.money);
        dateView = (TextView) view.findViewById(R.id.date_value);
        blockView = (TextView) view.findViewById(R.id.block_value);
        noteView = (TextView) view.findViewById(R.id.note);
        headImage = (ImageView) view.findViewById(R.id.head_img);

        // All four value fields and the confirm button route to onClick, which picks the action by
        // view id.
        idView.setOnClickListener(this);
        outNameView.setOnClickListener(this);
        inNameView.setOnClickListener(this);
        blockView.setOnClickListener(this);
        view.findViewById(R.id.confirm).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so returning to this page shows the currently selected record. A
        // null record leaves the views as they were.
        TransactionRecord transactionRecord = DataManager.getInstance().getTransactionStore().getSelectedRecord();
        if (transactionRecord != null) {

            idView.setText(transactionRecord.getTxId());
            outNameView.setText(transactionRecord.getFromAddress());
            inNameView.setText(transactionRecord.getToAddress());

            //设置>已减，<绿增
           if(transactionRecord.getIsLargeZero() == 1){
                // The amount is parsed as a double, normalised by toAmountString, formatted, and
                // suffixed with "TMT". Code 1 prefixes "+", code 2 prefixes "-", and any other
                // code shows no sign.
                moneyView.setText("+"+AmountFormatter.formatAmount(AmountFormatter.toAmountString(Double.parseDouble(transactionRecord.getAmount().toString())))+"TMT");
            }else if(transactionRecord.getIsLargeZero() == 2){
                moneyView.setText("-"+AmountFormatter.formatAmount(AmountFormatter.toAmountString(Double.parseDouble(transactionRecord.getAmount().toString())))+"TMT");
            }else{
                moneyView.setText(AmountFormatter.formatAmount(AmountFormatter.toAmountString(Double.parseDouble(transactionRecord.getAmount().toString())))+"TMT");
            }
            if (!TextUtils.isEmpty(transactionRecord.getTime())) {
                dateView.setText(formatDate(transactionRecord.getTime()));//转时间戳转成Date格式

            }
            blockView.setText(transactionRecord.getBlock());
            setNoteText(noteView, transactionRecord.getNote());
            // Statuses 0 and 1 share the loading icon, 2 gets the error icon and 3 the success
            // icon. Other values leave the header image unchanged.
            int status = transactionRecord.getTxStatus();
            if(status == 0){
                headImage.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.withdraw_icon_loading));
            }
            if(status == 1){
                headImage.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.withdraw_icon_loading));
            }
            if(status == 2){
                headImage.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.withdraw_icon_errow));
            }
            if(status == 3){
                headImage.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.trade_sucesseful));
            }
        }
    }

    private void setNoteText(TextView noteView, String content) {
        if (!TextUtils.isEmpty(content)) {
            Matcher matcher = TRANSFER_PATTERN.matcher(content);
            // The matcher reads the original note; shift carries its offsets into the rewritten one.
            int shift = 0;
            try {
                while (matcher.find()) {
                    String amount = AmountFormatter.formatAmount(matcher.group(1));
                    // For example, if formatAmount turns a 4-character amount into 5 characters,
                    // shift becomes 1. A later match, found at its offset in the original note, is
                    // then cut 1 character further along in the rewritten one.
                    content = content.substring(0, matcher.start(1) + shift) + amount + content.substring(matcher.end(1) + shift, content.length());
                    shift += amount.length() - (matcher.end(1) - matcher.start(1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null note is shown as an empty string. An empty note skips the rewrite.
        noteView.setText(content == null ? "" : content);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            goBack();
        } else if (DataManager.getInstance().getTransactionStore().getSelectedRecord() == null) {
            // No record is selected, so onResume left these fields empty: there is nothing to look up.
            super.onClick(v);
        } else if (v.getId() == R.id.id) {
            // Each lookup stores the tapped field's value as the query in the transaction store,
            // then opens the matching query layout: the sub-query page for an id or block, and the
            // address page for either address.
            DataManager.getInstance().getTransactionStore().setQueryTxId(DataManager.getInstance().getTransactionStore().getSelectedRecord().getTxId(), true);
            openPage(R.layout.fragment_query_sub);
        } else if (v.getId() == R.id.out_name) {
            DataManager.getInstance().getTransactionStore().setQueryAddress(DataManager.getInstance().getTransactionStore().getSelectedRecord().getFromAddress(), true);
            openPage(R.layout.fragment_query_by_address);
        } else if (v.getId() == R.id.in_name) {
            DataManager.getInstance().getTransactionStore().setQueryAddress(DataManager.getInstance().getTransactionStore().getSelectedRecord().getToAddress(), true);
            openPage(R.layout.fragment_query_by_address);
        } else if (v.getId() == R.id.block_value) {
            DataManager.getInstance().getTransactionStore().setQueryBlock(DataManager.getInstance().getTransactionStore().getSelectedRecord().getBlock(), true);
            openPage(R.layout.fragment_query_sub);
        } else {
            super.onClick(v);
        }
    }

    private String formatDate(String time) {
        // The "Z" pattern yields the device's current zone offset, such as "+0800". It is read at
        // the current moment and appended straight after the seconds with no space.
        SimpleDateFormat dateFormat = new SimpleDateFormat("Z");
        Date date = new Date();
        String timeZone = dateFormat.format(date);
        //先转成秒，再乘以1000给Date传一个毫秒
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long timestamps = new Long(time);
        String timeStr = sdf.format(new Date(timestamps * 1000L));
        return timeStr+timeZone;
    }
}
