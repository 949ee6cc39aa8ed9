package com.adobe.analytics.model;

/**
 * Data model representing Quality metrics for the player <br>
 * <br> include the following information:
 * <ul>
 * <li>bitrate: video stream's bitrate
 * <li>fps: framerate
 * <li>droppedFrames: total number of frames skipped
 * <li>startupTime: time to start playing video
 * </ul>
 */
public final class QualityMetrics {

    /**
     * Fields are public and may be set to null, which toString prints as "null".
     */
    public Long bitrate = 0L;
    public Double fps = 0D;
    public Long droppedFrames = 0L;
    public Double startupTime = 0D;

    @Override
    public String toString() {

        final String sep = ", ";
        StringBuilder builder = new StringBuilder();
        // With default values this gives "bitrate=0, fps=0.0, droppedFrames=0, startupTime=0.0".
        builder.append("bitrate=").append(bitrate);
        builder.append(sep).append("fps=").append(fps);
        builder.append(sep).append("droppedFrames=").append(droppedFrames);
        builder.append(sep).append("startupTime=").append(startupTime);

        return builder.toString();
    }
}
