/*
 * Wraps one row view and looks up its children by id. getImageView and getTextView cast the
 * result, so an id of another view type throws ClassCastException, and an id that is absent gives
 * null.
 */
package com.ralsatec.global.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class LoginItemHolder extends RecyclerView.ViewHolder {
    public LoginItemHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        return itemView.findViewById(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) getView(id);
    }

    public TextView getTextView(int id) {
        return (TextView) getView(id);
    }
}
