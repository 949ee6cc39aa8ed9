package com.dalvolia.client.Interfaces;

import com.dalvolia.client.Models.ConfigurationTypes.Videos;

/**
 * Binds the Videos tray that the holder shows.
 */
public interface VideosListener {
    public void bind(Videos video);
}
