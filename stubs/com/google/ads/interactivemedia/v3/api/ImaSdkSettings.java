// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3, not served): ImaSdkSettings
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
    private boolean enableOmidExperimentally;

    public void setEnableOmidExperimentally(boolean enable) {
        enableOmidExperimentally = enable;
    }
}
