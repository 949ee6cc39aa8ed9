package com.adobe.heartbeat.core.plugin;

/**
 * A value a listener wants with an event: key of plugin's data, passed on under name.
 */
public class EventParam {
    public final String plugin;
    public final String key;
    public final String name;

    public EventParam(String plugin, String key, String name) {
        this.plugin = plugin;
        this.key = key;
        this.name = name;
    }
}
