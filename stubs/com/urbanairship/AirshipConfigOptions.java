// Stand-in for Urban Airship's config options: the app key pairs, production flag and FCM sender id.
package com.urbanairship;

public class AirshipConfigOptions {
    public final String developmentAppKey;
    public final String developmentAppSecret;
    public final String productionAppKey;
    public final String productionAppSecret;
    public final boolean inProduction;
    public final String fcmSenderId;

    AirshipConfigOptions(Builder builder) {
        developmentAppKey = builder.developmentAppKey;
        developmentAppSecret = builder.developmentAppSecret;
        productionAppKey = builder.productionAppKey;
        productionAppSecret = builder.productionAppSecret;
        inProduction = builder.inProduction;
        fcmSenderId = builder.fcmSenderId;
    }

    public String getAppKey() {
        return inProduction ? productionAppKey : developmentAppKey;
    }

    public static class Builder {
        private String developmentAppKey;
        private String developmentAppSecret;
        private String productionAppKey;
        private String productionAppSecret;
        private boolean inProduction;
        private String fcmSenderId;

        public Builder setDevelopmentAppKey(String key) { developmentAppKey = key; return this; }
        public Builder setDevelopmentAppSecret(String secret) { developmentAppSecret = secret; return this; }
        public Builder setProductionAppKey(String key) { productionAppKey = key; return this; }
        public Builder setProductionAppSecret(String secret) { productionAppSecret = secret; return this; }
        public Builder setInProduction(boolean inProduction) { this.inProduction = inProduction; return this; }
        public Builder setFcmSenderId(String senderId) { fcmSenderId = senderId; return this; }
        public AirshipConfigOptions build() { return new AirshipConfigOptions(this); }
    }
}
