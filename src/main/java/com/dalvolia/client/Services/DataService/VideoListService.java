package com.dalvolia.client.Services.DataService;

import com.dalvolia.client.Models.Video;
import com.fasterxml.jackson.databind.JavaType;

/** The videos of a playlist (tray) id; emits an ArrayList of Video. */
public class VideoListService<T> extends DataRequest<T> {
    public VideoListService(String playlistId) {
        super(Video.class, false, "videos");
        addQuery("playlist", playlistId);
    }

    @Override
    protected JavaType getJsonType() {
        return listOf(Video.class);
    }
}
