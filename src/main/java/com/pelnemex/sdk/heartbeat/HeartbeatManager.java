package com.pelnemex.sdk.heartbeat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;
import com.pelnemex.sdk.app.AppContext;
import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.request.PushDataRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Tells the server every interval that the logged-in user is still online. start() may be
 * called more than once per login; one beat runs at a time. It stops when the user logs out.
 */
public class HeartbeatManager implements Runnable {
    private static final HeartbeatManager instance = new HeartbeatManager();
    private Handler handler;
    private long intervalMillis = 60000L;
    private boolean running;

    public static HeartbeatManager getInstance() {
        return instance;
    }

    public static Context getContext() {
        return AppContext.getContext();
    }

    /**
     * Seconds between beats, as the login answer gives them; 0 or less keeps the last interval.
     */
    public void setHeartbeatInterval(int seconds) {
        if (seconds > 0) {
            intervalMillis = seconds * 1000L;
        }
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(this, intervalMillis);
    }

    public void stop() {
        running = false;
        if (handler != null) {
            handler.removeCallbacks(this);
        }
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        if (!GlobalData.isLoggedIn()) {
            stop();
            return;
        }
        HttpHelper.getInstance().newCall(new PushDataRequest())
                .enqueue(new JsonCallback<TimeBasicResponse>(TimeBasicResponse.class) {
                    @Override
                    public void onSuccess(TimeBasicResponse response, Response raw, Call call) {
                    }

                    @Override
                    public void onFailure(Exception e, Call call) {
                    }
                });
        handler.postDelayed(this, intervalMillis);
    }
}
