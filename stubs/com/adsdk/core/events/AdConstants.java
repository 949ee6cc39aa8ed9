// Stand-in for the ad SDK core (com.adsdk, not served by any registry): ad event names.
package com.adsdk.core.events;

public final class AdConstants {
    public static final String AD_UNAVAILABLE = "adUnavailable";
}
