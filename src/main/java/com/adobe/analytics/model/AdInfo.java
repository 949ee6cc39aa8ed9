package com.adobe.analytics.model;

/**
 * Data model representing Ad Information for the player <br>
 * <br> include the following information:
 * <ul>
 * <li>playerName: playerName
 * <li>name: the name or id of the ad
 * <li>position: the current position of the ad
 * <li>startTime: the start time of the ad
 * </ul>
 */
public final class AdInfo {

    /**
     * Fields are public and may be set to null, which toString prints as "null".
     */
    public String playerName = "";
    public String name = "";
    public Long position = 0L;
    public Double startTime = 0D;

    @Override
    public String toString() {

        final String sep = ", ";
        StringBuilder builder = new StringBuilder();
        // With default values this gives "playerName=, name=, position=0, startTime=0.0".
        builder.append("playerName=").append(playerName);
        builder.append(sep).append("name=").append(name);
        builder.append(sep).append("position=").append(position);
        builder.append(sep).append("startTime=").append(startTime);

        return builder.toString();
    }
}
