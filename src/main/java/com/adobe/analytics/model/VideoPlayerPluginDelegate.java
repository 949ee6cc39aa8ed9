package com.adobe.analytics.model;

/**
 * The player's side of the video-player plugin: the current video, ad break, ad, chapter and
 * quality values (ad getters give null outside an ad).
 */
public abstract class VideoPlayerPluginDelegate {
    public abstract PlayerState getVideoInfo();

    public abstract AdInfo getAdBreakInfo();

    public abstract ContentInfo getAdInfo();

    public abstract SegmentInfo getChapterInfo();

    public abstract QualityMetrics getQoSInfo();
}
