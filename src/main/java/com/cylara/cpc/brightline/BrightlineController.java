package com.cylara.cpc.brightline;

/**
 * Brightline interactive ads: what a player hears when an ad's microsite opens or closes.
 */
public class BrightlineController {

    public interface BrightlineListner {
        void onBLMicrositeDidOpen();

        void onBLMicrositeClosed();
    }
}
