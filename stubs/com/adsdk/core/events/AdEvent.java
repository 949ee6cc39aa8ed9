// Stand-in for the ad SDK core (com.adsdk, not served by any registry): an ad event with its data.
package com.adsdk.core.events;

public class AdEvent {
    public final String name;
    public final Object data;

    public AdEvent(String name, Object data) {
        this.name = name;
        this.data = data;
    }
}
