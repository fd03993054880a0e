/*
 * Edits the user's nickname. The input is prefilled from DataManager. On confirm the trimmed text
 * is checked for emptiness and kept in CoinInfo.pendingNickname. Then UpdateUserNameRequest is
 * sent with HttpHelper while a waiting dialog shows. Only a response with CODE_SUCCESS writes the
 * pending nickname to DataManager and closes the page; every other outcome shows a toast.
 */
package com.pelnemex.sdk.fragment.option;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;
import com.misaza.time.wallet.basiclib.util.CustomDialogUtils;
import com.pelnemex.sdk.R;
import com.pelnemex.sdk.data.DataManager;
import com.pelnemex.sdk.data.CoinInfo;
import com.pelnemex.sdk.fragment.base.BackFragment;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.request.UpdateUserNameRequest;
import com.pelnemex.sdk.util.InputValidator;
import com.pelnemex.sdk.util.DialogUtils;
import com.pelnemex.sdk.util.ToastUtil;

import okhttp3.Call;
import okhttp3.Response;

public class OptionNameFragment extends BackFragment {

    private EditText                      nameInput;
    private Button                        confirmButton;

    public OptionNameFragment() {
        super(R.layout.fragment_option_name, R.id.btn_option);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        nameInput = (EditText)view.findViewById(R.id.name);

        confirmButton = (Button)view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);

        nameInput.setText(DataManager.getNickname());

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            // Logged before validation, so empty submissions are counted too.
            trackNicknameConfirm();
            // "  Bob " becomes "Bob". Whitespace-only input trims to empty and is rejected just
            // below.
            CoinInfo.pendingNickname = nameInput.getText().toString().trim();
            if (InputValidator.isEmpty(CoinInfo.pendingNickname)){
                ToastUtil.show(R.string.hint_option_name_empty, Toast.LENGTH_SHORT);
                return;
            }
            submitNickname();
        } else {
            super.onClick(v);
        }
    }

    private void trackNicknameConfirm() {
        trackEvent("OptionNameFragment", "settings_nickname_confirm");

    }

    public void submitNickname(){
        final CustomDialogUtils dialog = DialogUtils.showLoading(getContext(), getString(R.string.txt_dialog_waiting));
        // The request is built without arguments. The nickname was placed in
        // CoinInfo.pendingNickname beforehand.
        HttpHelper.getInstance().newCall(new UpdateUserNameRequest()).enqueue(new JsonCallback(TimeBasicResponse.class) {
            @Override
            public void onSuccess(Object o, Response response, Call call) {
                handleResponse((TimeBasicResponse)o, response, call);
            }

            public void handleResponse(TimeBasicResponse response, Response xResponse, Call xCall) {
                // The dialog is dismissed before anything else, as it also is in onFailure.
                DialogUtils.dismiss(dialog);
                if (response != null){
                    // Only CODE_SUCCESS commits the nickname. Other codes toast the server
                    // message, and a null body toasts "error".
                    if (response.getCode() == TimeBasicResponse.CODE_SUCCESS) {
                        saveNickname();
                    } else {
                        showMessage(response.getCode(), response.getMsg());
                    }
                } else {
                    showMessage(-100, "error");
                }
            }

            @Override
            public void onFailure(Exception e, Call call) {
                DialogUtils.dismiss(dialog);
                showMessage(-100, getString(R.string.no_network));
            }
        });
    }

    /**
     * DataManager takes the pending value, not the current input text. The page then closes and a
     * success toast follows.
     */
    private void saveNickname() {
        DataManager.setNickname(CoinInfo.pendingNickname);
        goBack();
        ToastUtil.show(R.string.nickname_modified_successful, Toast.LENGTH_SHORT);
    }


    /**
     * The code is accepted, but only msg is shown.
     */
    private void showMessage(int code, String msg){
        ToastUtil.show(msg, Toast.LENGTH_SHORT);
    }
}
