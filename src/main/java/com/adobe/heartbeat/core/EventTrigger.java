package com.adobe.heartbeat.core;

/**
 * An event of one plugin (the target) that listeners subscribe to.
 */
public class EventTrigger {
    public final String target;
    public final String name;

    public EventTrigger(String target, String name) {
        this.target = target;
        this.name = name;
    }
}
