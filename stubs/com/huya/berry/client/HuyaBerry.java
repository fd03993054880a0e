/*
 * Stand-in for the Huya live-streaming SDK, not rebuilt here. It keeps what it was given: the
 * application and config at init, whether a live broadcast runs, the player data sent during it;
 * each start and stop is told to the event delegate.
 */
package com.huya.berry.client;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class HuyaBerry {

    public interface BerryEvent {
        void onEventCallback(Map<String, String> eventMap);
    }

    public static class BerryPlayerDataHelper {
        public String roleName;
        public String serverID;
        public String playerLevel;
        public String customJson;
    }

    private static HuyaBerry instance;

    /** Null before init and after uninit. */
    public Application application;
    public HuyaBerryConfig config;
    public boolean live;
    public BerryPlayerDataHelper playerData;
    private BerryEvent delegate;

    public static synchronized HuyaBerry instance() {
        if (instance == null) {
            instance = new HuyaBerry();
        }
        return instance;
    }

    public void init(Application application, HuyaBerryConfig config) {
        this.application = application;
        this.config = config;
    }

    public void setBerryEventDelegate(BerryEvent delegate) {
        this.delegate = delegate;
    }

    public void startLive(Activity activity, StartLiveConfig config) {
        live = this.config != null;
        event("startLive", live ? "live" : "not initialised");
    }

    public void sendPlayerData(BerryPlayerDataHelper helper) {
        if (live) {
            playerData = helper;
        }
    }

    public void uninit() {
        if (live) {
            live = false;
            event("stopLive", "uninit");
        }
        application = null;
        config = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void event(String name, String state) {
        if (delegate != null) {
            Map<String, String> map = new HashMap<>();
            map.put("event", name);
            map.put("state", state);
            delegate.onEventCallback(map);
        }
    }
}
