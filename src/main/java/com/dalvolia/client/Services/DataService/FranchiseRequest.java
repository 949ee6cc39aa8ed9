package com.dalvolia.client.Services.DataService;

/** The RSS feed of one news tag's (franchise's) videos. */
public class FranchiseRequest<T> extends DataRequest<T> {
    public FranchiseRequest(Class<?> type, String tag) {
        super(type, true, "feeds", tag, "videos");
    }
}
