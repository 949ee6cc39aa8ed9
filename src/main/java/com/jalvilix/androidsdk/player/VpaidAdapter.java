/*
 * Holds a JalvilixVpaidView and hands each AdMetadata to its loadAd, with nothing to do on reset.
 */
package com.jalvilix.androidsdk.player;

import com.jalvilix.androidsdk.util.AdMetadata;

public class VpaidAdapter extends PlayerUIBase {
    private JalvilixVpaidView vpaidView;

    public VpaidAdapter(JalvilixVpaidView jalvilixVpaidView) {
        this.vpaidView = jalvilixVpaidView;
    }

    @Override
    protected void reset() {
        // nothing special to be done on reset
    }

    public void loadVastAd(AdMetadata adMetadata) {
        this.vpaidView.loadAd(adMetadata);
    }
}
