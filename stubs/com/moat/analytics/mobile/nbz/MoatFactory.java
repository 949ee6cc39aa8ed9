// Stand-in for Moat (com.moat.analytics.mobile.nbz, not served): MoatFactory
package com.moat.analytics.mobile.nbz;

public class MoatFactory {
    public static MoatFactory create() {
        return new MoatFactory();
    }

    public ReactiveVideoTracker createCustomTracker(ReactiveVideoTrackerPlugin plugin) {
        return new ReactiveVideoTracker(plugin.getPartnerCode());
    }
}
