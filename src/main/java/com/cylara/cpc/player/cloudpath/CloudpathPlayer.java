package com.cylara.cpc.player.cloudpath;

import com.cylara.cpc.core.model.CPMediaItem;

/**
 * The state of a Cloudpath playback that its analytics read: the event, the item, the playhead
 * in milliseconds and whether it is paused (also while a Brightline microsite is open).
 */
public class CloudpathPlayer {
    public String eventId;
    public CPMediaItem mediaItem;
    boolean isBrightlineMicrositeOpen;
    private long currentTime;
    private boolean paused;

    public long getCurrentTime() {
        return currentTime;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
