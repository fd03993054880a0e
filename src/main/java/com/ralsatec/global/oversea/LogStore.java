/*
 * Keeps the most recent log entries in memory in one shared instance. add appends a timestamped
 * entry and drops the oldest once more than 500 are held. getLogs returns a snapshot copy, so
 * callers can iterate while logging goes on.
 */
package com.ralsatec.global.oversea;

import android.content.Context;

import com.ralsatec.global.bean.LogEntry;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The SDK's log store: the latest events and log lines, uploaded by SDKManager.uploadIssues.
 */
public class LogStore {
    private static final int MAX = 500;
    private static final LogStore sInstance = new LogStore();
    private final LinkedList<LogEntry> logs = new LinkedList<>();

    /**
     * The context is ignored; every caller gets the same instance.
     */
    public static LogStore getInstance(Context context) {
        return sInstance;
    }

    public synchronized void add(String tag, String message, String level) {
        logs.add(new LogEntry(System.currentTimeMillis(), tag, message, level));
        // Adding the 501st entry removes the first one, so at most 500 remain.
        if (logs.size() > MAX) logs.removeFirst();
    }

    public synchronized List<LogEntry> getLogs() {
        return new ArrayList<>(logs);
    }
}
