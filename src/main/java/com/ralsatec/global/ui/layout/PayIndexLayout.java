package com.ralsatec.global.ui.layout;

import android.app.Activity;

import com.ralsatec.global.account.EmailAuthApi;
import com.ralsatec.global.global.Global;

import java.util.Map;

/**
 * The pay screen. No pay channel is packaged in this part yet, so the game hears -2 and the host
 * closes.
 */
public class PayIndexLayout {
    private final Activity activity;

    public PayIndexLayout(Activity activity) {
        this.activity = activity;
    }

    public void show(Map<String, Object> args) {
        EmailAuthApi.notifyResult(Global.getInstance().getOnPayListener(), -2, "no pay channel available");
        activity.finish();
    }
}
