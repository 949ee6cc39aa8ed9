// Stand-in for the ads SDK's publisher ad request: content URL and custom targeting pairs.
package com.google.android.gms.ads.doubleclick;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PublisherAdRequest {
    private final String contentUrl;
    private final Map<String, String> customTargeting;

    PublisherAdRequest(Builder builder) {
        contentUrl = builder.contentUrl;
        customTargeting = new LinkedHashMap<>(builder.customTargeting);
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public Map<String, String> getCustomTargeting() {
        return customTargeting;
    }

    public static final class Builder {
        private String contentUrl;
        private final Map<String, String> customTargeting = new LinkedHashMap<>();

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
