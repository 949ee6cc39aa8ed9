// Stand-in for Google Cast (com.google.android.gms.cast, not served): MediaLoadOptions
package com.google.android.gms.cast;

public class MediaLoadOptions {
    private boolean autoplay = true;

    public static class Builder {
        private final MediaLoadOptions options = new MediaLoadOptions();

        public Builder setAutoplay(boolean autoplay) {
            options.autoplay = autoplay;
            return this;
        }

        public MediaLoadOptions build() {
            return options;
        }
    }
}
