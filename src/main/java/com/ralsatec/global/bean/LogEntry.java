/*
 * An immutable record of one log line. All four fields are final and are set only in the
 * constructor, which checks nothing, so any of the three strings may be null. The timestamp is a
 * long whose unit this class does not fix.
 */
package com.ralsatec.global.bean;

/**
 * One line of the SDK's log store.
 */
public class LogEntry {
    private final long timestamp;
    private final String tag;
    private final String message;
    private final String level;

    public LogEntry(long timestamp, String tag, String message, String level) {
        this.timestamp = timestamp;
        this.tag = tag;
        this.message = message;
        this.level = level;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public String getLevel() {
        return level;
    }
}
