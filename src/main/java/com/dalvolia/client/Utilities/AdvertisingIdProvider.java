package com.dalvolia.client.Utilities;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The device's advertising id and ad-tracking choice; blocking, so not for the main thread. When
 * Play services can't tell, the id is empty and tracking counts as limited.
 */
public class AdvertisingIdProvider {

    public static class AdvertisingIdInfo {
        private final String id;
        private final boolean limitAdTracking;

        public AdvertisingIdInfo(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }

    public static AdvertisingIdInfo getAdvertisingIdInfo(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return new AdvertisingIdInfo(info.getId() == null ? "" : info.getId(), info.isLimitAdTrackingEnabled());
        } catch (Exception e) {
            return new AdvertisingIdInfo("", true);
        }
    }
}
