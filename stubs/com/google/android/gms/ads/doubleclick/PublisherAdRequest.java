// Stand-in for play-services-ads (not served at a version that fits this build): an ad request's
// content URL and targeting pairs.
package com.google.android.gms.ads.doubleclick;

import java.util.HashMap;
import java.util.Map;

public final class PublisherAdRequest {
    private final String contentUrl;
    private final Map<String, String> customTargeting;

    private PublisherAdRequest(Builder builder) {
        contentUrl = builder.contentUrl;
        customTargeting = builder.customTargeting;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public Map<String, String> getCustomTargeting() {
        return customTargeting;
    }

    public static final class Builder {
        private String contentUrl;
        private final Map<String, String> customTargeting = new HashMap<>();

        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, value);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
