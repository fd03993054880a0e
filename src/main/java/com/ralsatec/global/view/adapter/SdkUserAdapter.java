/*
 * Backs a list of saved accounts whose rows are built in code: a weighted name label plus a delete
 * icon that hands the row's user to an OnDeleteListener. One extra row follows the users; its item
 * is null, and it shows the "other account" string with no icon. The adapter holds the caller's
 * list itself, so changes to it appear after notifyDataSetChanged.
 */
package com.ralsatec.global.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.global.R;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ResUtils;

import java.util.ArrayList;

/**
 * Rows of the saved-account list, each with a delete icon; the last row (item null) is "other
 * account".
 */
public class SdkUserAdapter extends BaseAdapter {
    public interface OnDeleteListener {
        void onDelete(SdkUser user);
    }

    private final Activity activity;
    private final ArrayList<SdkUser> users;
    private OnDeleteListener deleteListener;

    public SdkUserAdapter(Activity activity, ArrayList<SdkUser> users) {
        this.activity = activity;
        this.users = users;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    @Override
    public int getCount() {
        // One more than the users, for the trailing row, so an empty list still shows one row.
        return users.size() + 1;
    }

    @Override
    public SdkUser getItem(int position) {
        // Positions at or past users.size() map to null; e.g. with 2 users, position 2 is the
        // other-account row.
        return position < users.size() ? users.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; each call builds a fresh row.
        LinearLayout row = new LinearLayout(activity);
        int pad = CommonUtils.dp2px(activity, 8);
        row.setPadding(pad, pad, pad, pad);
        TextView name = new TextView(activity);
        // Width 0 with weight 1 lets the name take whatever width the delete icon leaves.
        row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        final SdkUser user = getItem(position);
        if (user == null) {
            name.setText(activity.getString(ResUtils.id(activity, R.string.hg_str_other_account)));
            return row;
        }
        name.setText(CommonUtils.getUserTypeName(activity, user));
        ImageView delete = new ImageView(activity);
        delete.setImageResource(ResUtils.id(activity, R.drawable.hg_sdk_dialog_img_close));
        // The listener is read at click time, so a listener set after the row was built still gets
        // the call.
        delete.setOnClickListener(v -> {
            if (deleteListener != null) deleteListener.onDelete(user);
        });
        row.addView(delete);
        return row;
    }
}
