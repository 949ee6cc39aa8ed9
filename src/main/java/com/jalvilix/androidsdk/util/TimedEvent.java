package com.jalvilix.androidsdk.util;

import android.os.Bundle;

/**
 * An event bound to a playback time (ms), with its data.
 */
public class TimedEvent {
    public enum TimedEventType {
        EVENT_METADATA, EVENT_AD, EVENT_AD_FINISHED, EVENT_608, EVENT_TTML, EVENT_CC
    }

    private final long time;
    private final TimedEventType type;
    private final Bundle bundle;

    public TimedEvent(long time, TimedEventType type) {
        this(time, type, new Bundle());
    }

    public TimedEvent(long time, TimedEventType type, Bundle bundle) {
        this.time = time;
        this.type = type;
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public long getTime() {
        return time;
    }

    public long getTimestamp() {
        return time;
    }

    public TimedEventType getType() {
        return type;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public int getInt(String key) {
        return bundle.getInt(key);
    }

    public void put(String key, String value) {
        bundle.putString(key, value);
    }
}
