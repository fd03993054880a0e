package com.ralsatec.global.listener;

import org.json.JSONObject;

/**
 * Hears each event DataAnalyzeUtils records.
 */
public interface IDataEventListener {
    void onEvent(String event, JSONObject properties);
}
