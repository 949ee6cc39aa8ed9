// Stand-in for Moat (com.moat.analytics.mobile.nbz, not served): ReactiveVideoTrackerPlugin
package com.moat.analytics.mobile.nbz;

public class ReactiveVideoTrackerPlugin {
    private final String partnerCode;

    public ReactiveVideoTrackerPlugin(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    String getPartnerCode() {
        return partnerCode;
    }
}
