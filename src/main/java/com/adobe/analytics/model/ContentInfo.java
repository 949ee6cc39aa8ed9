package com.adobe.analytics.model;

/**
 * Data model representing Content Information for the player <br>
 * <br> include the following information:
 * <ul>
 * <li>id: stream URL or id of the video
 * <li>name: name of the video
 * <li>length: length of the video
 * <li>position: current position of the playhead
 * </ul>
 */
public final class ContentInfo {

    /**
     * Fields are public and may be set to null, which toString prints as "null".
     */
    public String id = "";
    public String name = "";
    public Double length = 0D;
    public Long position = 0L;

    @Override
    public String toString() {
        final String sep = ", ";
        StringBuilder builder = new StringBuilder();
        // With default values this gives "id=, name=, length=0.0, position=0".
        builder.append("id=").append(id);
        builder.append(sep).append("name=").append(name);
        builder.append(sep).append("length=").append(length);
        builder.append(sep).append("position=").append(position);
        return builder.toString();
    }

}
