// Stand-in for Google Cast (com.google.android.gms.cast, not served): framework.media.NotificationOptions
package com.google.android.gms.cast.framework.media;

import java.util.List;

public class NotificationOptions {
    private List<String> actions;
    private int[] compactActions;
    private String targetActivityClassName;

    public static class Builder {
        private final NotificationOptions options = new NotificationOptions();

        public Builder setActions(List<String> actions, int[] compactViewActionIndices) {
            options.actions = actions;
            options.compactActions = compactViewActionIndices;
            return this;
        }

        public Builder setTargetActivityClassName(String name) {
            options.targetActivityClassName = name;
            return this;
        }

        public NotificationOptions build() {
            return options;
        }
    }
}
