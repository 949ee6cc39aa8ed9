// Stand-in for comScore (com.comscore, owned by the SDKs part; members the video SDK calls): PublisherConfiguration
package com.comscore;

public class PublisherConfiguration {
    private String publisherId;
    private String publisherSecret;
    private String applicationName;
    private int usagePropertiesAutoUpdateMode;

    public static class Builder {
        private final PublisherConfiguration c = new PublisherConfiguration();

        public Builder publisherId(String id) {
            c.publisherId = id;
            return this;
        }

        public Builder publisherSecret(String secret) {
            c.publisherSecret = secret;
            return this;
        }

        public Builder applicationName(String name) {
            c.applicationName = name;
            return this;
        }

        public Builder usagePropertiesAutoUpdateMode(int mode) {
            c.usagePropertiesAutoUpdateMode = mode;
            return this;
        }

        public PublisherConfiguration build() {
            return c;
        }
    }
}
