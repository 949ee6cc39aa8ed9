package com.adobe.analytics.model;

/**
 * Data model representing State of the player
 * <ul>
 * <li>playerName: the name or id of the player
 * <li>id: the id or URL of the current video.
 * <li>name: the name of the current video.
 * <li>playhead: current position of the playhead.
 * <li>length: The length of the current video.
 * <li>streamType: Type of current video stream.
 * <li>resumed: whether the video was resumed.
 * </ul>
 */
public final class PlayerState {

    /**
     * Fields are public and may be set to null, which toString prints as "null".
     */
    public String playerName = "";
    public String id = "";
    public String name = "";
    public Double playhead = 0D;
    public Double length = 0D;
    public String streamType = "";
    public Boolean resumed = false;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        final String sep = ", ";
        // length is printed before playhead, unlike the field order. Defaults give "playerName=,
        // id=, name=, length=0.0, playhead=0.0, streamType=, resumed=false".
        builder.append("playerName=").append(playerName);
        builder.append(sep).append("id=").append(id);
        builder.append(sep).append("name=").append(name);
        builder.append(sep).append("length=").append(length);
        builder.append(sep).append("playhead=").append(playhead);
        builder.append(sep).append("streamType=").append(streamType);
        builder.append(sep).append("resumed=").append(resumed);

        return builder.toString();
    }
}
