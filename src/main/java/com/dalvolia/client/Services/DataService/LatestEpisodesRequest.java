package com.dalvolia.client.Services.DataService;

import com.dalvolia.client.Models.Episode;
import com.fasterxml.jackson.databind.JavaType;

/** The latest episodes of all shows, newest first; emits an ArrayList of Episode. */
public class LatestEpisodesRequest<T> extends DataRequest<T> {
    public LatestEpisodesRequest() {
        super(Episode.class, false, "episodes", "latest");
    }

    @Override
    protected JavaType getJsonType() {
        return listOf(Episode.class);
    }
}
