package com.dalvolia.client.Services.DataService;

import com.dalvolia.client.Models.ConfigurationTypes.Videos;

/** The configVideos config section (or its international variant). */
public class VideosService<T> extends ConfigRequest<T> {
    public VideosService(boolean international) {
        super(Videos.class, true, key("configVideos", international), "defaultPlaylists");
    }
}
