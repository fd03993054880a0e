/*
 * Queues each event as a map of screen, event and timestamp in one shared instance. Whenever a
 * user id and application context are present, every queued event is sent as one JSON batch
 * through DataStatisticsUpdateRequest, along with the app's version code and the Android release.
 * Logging is synchronized on the instance, so adding to, serializing and clearing the queue happen
 * as one step.
 */
package com.pelnemex.sdk.util.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.misaza.time.wallet.basiclib.http.HttpHelper;
import com.misaza.time.wallet.basiclib.http.JsonSerializer;
import com.misaza.time.wallet.basiclib.http.response.TimeBasicResponse;
import com.pelnemex.sdk.app.AppContext;
import com.pelnemex.sdk.data.GlobalData;
import com.pelnemex.sdk.http.JsonCallback;
import com.pelnemex.sdk.http.request.DataStatisticsUpdateRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Tracking events (screen, event). They are kept until a user is logged in, then sent in one
 * batch to the tracking server.
 */
public class EventLogger {
    private static final EventLogger instance = new EventLogger();
    /**
     * Events wait here while no user id is set. Each event is a LinkedHashMap, so its keys keep
     * their insertion order in the JSON.
     */
    private final List<Map<String, Object>> pending = new ArrayList<>();

    public static EventLogger getInstance() {
        return instance;
    }

    public void logEvent(Context context, String screen, String event) {
        logEvent(screen, event);
    }

    public synchronized void logEvent(String screen, String event) {
        Log.i("EventLogger", screen + " " + event);
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("screen", screen);
        e.put("event", event);
        e.put("time", System.currentTimeMillis());
        pending.add(e);
        // Without a user id or a context the event only stays queued. The first call after both
        // are present sends it together with the new event.
        if (GlobalData.getUserId() == null || AppContext.getContext() == null) {
            return;
        }
        String json = JsonSerializer.getInstance().serialize(pending);
        // The queue is emptied as soon as it is serialized, before the request runs. A failed send
        // is only logged, and those events are not queued again.
        pending.clear();
        HttpHelper.getInstance().newCall(new DataStatisticsUpdateRequest(versionCode(), Build.VERSION.RELEASE, json))
                .enqueue(new JsonCallback<TimeBasicResponse>(TimeBasicResponse.class) {
                    @Override
                    public void onSuccess(TimeBasicResponse response, Response raw, Call call) {
                    }

                    @Override
                    public void onFailure(Exception ex, Call call) {
                        Log.e("EventLogger", "not sent: " + ex);
                    }
                });
    }

    private static int versionCode() {
        // Returns 0 when the package manager cannot find this app's own package.
        Context c = AppContext.getContext();
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
