/*
 * Stand-in for the HUAWEI ID sign-in screen (not rebuilt). It answers at once for the HUAWEI ID of
 * this device (the static account; null: the user cancels; refused: the user denies the app): the
 * open id and access token are made from the account and the asking app.
 */
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class AccountAuthActivity extends Activity {
    public static String account = "player";
    public static boolean refused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (refused) {
            setResult(RESULT_CANCELED, new Intent().putExtra("error", "The user denied the app"));
        } else if (account == null) {
            setResult(RESULT_CANCELED);
        } else {
            String seed = account + getIntent().getStringExtra("package");
            setResult(RESULT_OK, new Intent().putExtra("openId", UUID.nameUUIDFromBytes(seed.getBytes()).toString())
                    .putExtra("displayName", account)
                    .putExtra("accessToken", "CgB" + UUID.nameUUIDFromBytes((seed + "token").getBytes()).toString().replace("-", "")));
        }
        finish();
    }
}
