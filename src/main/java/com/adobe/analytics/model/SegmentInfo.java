package com.adobe.analytics.model;

/**
 * Data model representing Chapter Information for the player <br>
 * <br> include the following information:
 * <ul>
 * <li>name: the name or id of the chapter.
 * <li>length: The length of the chapter
 * <li>position: the current position of the chapter
 * <li>startTime: The start time of the chapter.
 * </ul>
 */
public final class SegmentInfo {

    /**
     * Fields are public and may be set to null, which toString prints as "null".
     */
    public String name = "";
    public Double length = 0D;
    public Long position = 0L;
    public Double startTime = 0D;

    @Override
    public String toString() {

        final String sep = ", ";
        StringBuilder builder = new StringBuilder();
        // With default values this gives "name=, length=0.0, position=0, startTime=0.0".
        builder.append("name=").append(name);
        builder.append(sep).append("length=").append(length);
        builder.append(sep).append("position=").append(position);
        builder.append(sep).append("startTime=").append(startTime);

        return builder.toString();
    }
}
