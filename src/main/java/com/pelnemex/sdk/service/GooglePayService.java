/*
 * Runs a store-order confirmation as a started service. Each start hands its intent's extras to
 * GooglePayModel, and the model's confirm callback stops the service on both success and failure.
 * The service registers itself with the model in onCreate and removes itself in onDestroy, so
 * callbacks reach it only while it exists.
 */
package com.pelnemex.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.pelnemex.sdk.contract.GooglePayContract;
import com.pelnemex.sdk.model.GooglePayModel;

/**
 * Confirms a paid store order the pay screen could not confirm (extras timeOrderId, originalJson,
 * signature, gameName, roleId, roleName), once more in the background, then stops.
 */
public class GooglePayService extends Service implements GooglePayContract.Model.GooglePayCallback {
    private final GooglePayModel model = new GooglePayModel();
    /**
     * Holds only the most recent start id. stopSelf(int) stops the service only while that id is
     * still the latest start, so an earlier confirmation finishing does not end a newer one.
     */
    private int startId;

    @Override
    public void onCreate() {
        super.onCreate();
        model.addCallBack(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.startId = startId;
        if (intent == null) {
            // A null intent has nothing to confirm, so the start ends at once and is not
            // restarted.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        model.confirmGooglePayOrder(intent.getStringExtra("timeOrderId"), intent.getStringExtra("originalJson"),
                intent.getStringExtra("signature"), intent.getStringExtra("gameName"),
                String.valueOf(intent.getStringExtra("roleId")), intent.getStringExtra("roleName"));
        // If the process is killed before a confirm callback stops the service, the system
        // restarts it and redelivers this intent.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void getGooglePayOrderSuccess(String timeOrderId) {
    }

    @Override
    public void getGooglePayOrderFail(int errCode, String errDesc) {
    }

    @Override
    public void getGoogleConfirmOrderSuccess(int result) {
        Log.d("GooglePayService", "confirm result " + result);
        stopSelf(startId);
    }

    @Override
    public void getGoogleConfirmOrderFail(int errCode, String errDesc) {
        Log.e("GooglePayService", "confirm failed " + errCode + " " + errDesc);
        stopSelf(startId);
    }

    @Override
    public void onDestroy() {
        model.removeCallBack(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
