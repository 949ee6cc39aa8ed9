package com.cylara.cpc.player.adsModel;

/**
 * After an ad break has been watched, the next gracePeriod_in_seconds seconds of playback are
 * free of ads. Each distinct second of playback counts once; the grace ends when the count
 * reaches the length.
 */
public class GracePeriod {
    private int gracePeriod_in_seconds;
    private boolean gracePeriodtoNaturalPlayback;
    private boolean resetMidrollGracePeriod;
    private boolean inGracePeriod;
    private int counted;
    private long lastCountUpForGracePeriod = -1;

    public void setGracePeriod_in_seconds(int gracePeriod_in_seconds) {
        this.gracePeriod_in_seconds = gracePeriod_in_seconds;
    }

    public void setGracePeriodtoNaturalPlayback(boolean gracePeriodtoNaturalPlayback) {
        this.gracePeriodtoNaturalPlayback = gracePeriodtoNaturalPlayback;
    }

    public void setResetMidrollGracePeriod(boolean resetMidrollGracePeriod) {
        this.resetMidrollGracePeriod = resetMidrollGracePeriod;
    }

    /** Starts a grace period; a zero length grants none. */
    public void triggerGracePeriod() {
        inGracePeriod = gracePeriod_in_seconds > 0;
        counted = 0;
        lastCountUpForGracePeriod = -1;
    }

    public boolean isInGracePeriod() {
        return inGracePeriod;
    }

    public long getlastCountUpForGracePeriod() {
        return lastCountUpForGracePeriod;
    }

    public void incrementCounter(long progressSeconds) {
        lastCountUpForGracePeriod = progressSeconds;
        if (++counted >= gracePeriod_in_seconds) {
            inGracePeriod = false;
        }
    }
}
