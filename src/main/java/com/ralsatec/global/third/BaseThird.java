package com.ralsatec.global.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralsatec.global.domain.OrderResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.third.interfaces.OnPayListener;

import java.util.Map;

/**
 * A login and pay channel living in the SDK's host activity; ThirdController creates it and
 * forwards the host's lifecycle to it.
 */
public abstract class BaseThird {
    protected final Activity mActivity;

    public BaseThird(Activity activity) {
        mActivity = activity;
    }

    public abstract void init(Map<String, Object> extra);

    public abstract void login(OnLoginListener onLoginListener);

    /** Channels that only sign in do not pay. */
    public void pay(OrderResult orderResult, OnPayListener onPayListener) {
        onPayListener.onPayFailed(getChannel(), getChannel().getTag() + " pay is not available");
    }

    public abstract ThirdChannel getChannel();

    public abstract boolean isSessionValid();

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }
}
