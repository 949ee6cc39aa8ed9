package com.dalvolia.client.Services.DataService;

import com.dalvolia.client.Models.Video;

/** One video by id. */
public class VideoService<T> extends DataRequest<T> {
    public VideoService(String id) {
        super(Video.class, false, "videos", id);
    }
}
