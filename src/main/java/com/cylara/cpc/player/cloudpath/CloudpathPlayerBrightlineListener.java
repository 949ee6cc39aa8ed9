/*
 * Reacts to Brightline microsite events by flagging on the CloudpathPlayer whether the microsite
 * is open, pausing playback while it is open and resuming once it closes.
 */
package com.cylara.cpc.player.cloudpath;

import com.cylara.cpc.brightline.BrightlineController;

class CloudpathPlayerBrightlineListener implements BrightlineController.BrightlineListner {

    final CloudpathPlayer player;

    CloudpathPlayerBrightlineListener(CloudpathPlayer player) {
        this.player = player;
    }

    @Override
    public void onBLMicrositeDidOpen() {
        player.isBrightlineMicrositeOpen = true;
        player.pause();
    }

    @Override
    public void onBLMicrositeClosed() {
        player.isBrightlineMicrositeOpen = false;
        player.resume();
    }
}
