package com.dalvolia.client.Services.DataService;

import com.dalvolia.client.Models.Episode;
import com.fasterxml.jackson.databind.JavaType;

/** The full episodes of a show, by series title; emits an ArrayList of Episode. */
public class EpisodeRequest<T> extends DataRequest<T> {
    public EpisodeRequest(String seriesTitle) {
        super(Episode.class, false, "episodes");
        addQuery("series", seriesTitle);
    }

    @Override
    protected JavaType getJsonType() {
        return listOf(Episode.class);
    }
}
