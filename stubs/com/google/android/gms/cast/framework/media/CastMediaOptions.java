// Stand-in for Google Cast (com.google.android.gms.cast, not served): framework.media.CastMediaOptions
package com.google.android.gms.cast.framework.media;

public class CastMediaOptions {
    private NotificationOptions notificationOptions;
    private String expandedControllerActivityClassName;

    public static class Builder {
        private final CastMediaOptions options = new CastMediaOptions();

        public Builder setNotificationOptions(NotificationOptions n) {
            options.notificationOptions = n;
            return this;
        }

        public Builder setExpandedControllerActivityClassName(String name) {
            options.expandedControllerActivityClassName = name;
            return this;
        }

        public CastMediaOptions build() {
            return options;
        }
    }
}
