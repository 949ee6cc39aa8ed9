// Stand-in for Moat (com.moat.analytics.mobile.nbz, not served): MoatAdEvent
package com.moat.analytics.mobile.nbz;

public class MoatAdEvent {
    public static final Double VOLUME_MUTED = 0.0;
    public static final Double VOLUME_UNMUTED = 1.0;

    public final MoatAdEventType eventType;
    public final Integer adPlayhead;

    public MoatAdEvent(MoatAdEventType type) {
        this(type, -1);
    }

    public MoatAdEvent(MoatAdEventType type, Integer playheadMs) {
        this.eventType = type;
        this.adPlayhead = playheadMs;
    }
}
