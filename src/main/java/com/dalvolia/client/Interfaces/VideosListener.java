package com.dalvolia.client.Interfaces;

import com.dalvolia.client.Models.ConfigurationTypes.Videos;

/**
 * Called with the Videos item that was selected.
 */
public interface VideosListener {
    public void onVideoSelected(Videos video);
}
