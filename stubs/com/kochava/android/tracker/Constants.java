// Stand-in for the Kochava tracker (not served by any registry): payload keys, data points with their gather timeouts, states and actions.
package com.kochava.android.tracker;

final class Constants {
    enum DataPoint {
        PLATFORM, STATE, DEVICE, PACKAGE, APP_VERSION, APP_SHORT_STRING, ANDROID_ID, OS_VERSION, ADID,
        APP_LIMIT_TRACKING, DEVICE_LIMIT_TRACKING, FB_ATTRIBUTION_ID, PARTNER_NAME, CONVERSION_TYPE,
        CONVERSION_DATA, IDENTITY_LINK, IDS, LANGUAGE, LOCATION(20000), MANUFACTURER, NETWORK_CONN_TYPE,
        PRODUCT_NAME, SCREEN_BRIGHTNESS, SCREEN_DPI, SCREEN_INCHES, SSID, BSSID, VOLUME, BATTERY_LEVEL,
        BATTERY_STATUS, CARRIER_NAME, DEVICE_CORES, DEVICE_ORIENTATION, DISP_H, DISP_W, ARCHITECTURE, FIRE_ADID;

        final String key = name().toLowerCase();
        final long timeout;

        DataPoint() {
            this(1000);
        }

        DataPoint(long timeout) {
            this.timeout = timeout;
        }
    }

    enum Envelope {
        ACTION, APP_ID("kochava_app_id"), DEVICE_ID("kochava_device_id"), SDK_VERSION, SDK_PROTOCOL, VERSION_EXTENSION;

        final String key;

        Envelope() {
            this.key = name().toLowerCase();
        }

        Envelope(String key) {
            this.key = key;
        }
    }

    enum Time {
        USERTIME, UPTIME, UPDELTA, LAST_POST_TIME;

        final String key = name().toLowerCase();
    }

    enum State {
        LAUNCH, EXIT;

        final String value = name().toLowerCase();
    }

    enum Action {
        INITIAL, EVENT;

        final String value = name().toLowerCase();
    }
}
