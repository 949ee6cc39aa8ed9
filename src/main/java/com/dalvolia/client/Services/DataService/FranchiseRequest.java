package com.dalvolia.client.Services.DataService;

/** The RSS feed of one news tag (franchise). */
public class FranchiseRequest<T> extends DataRequest<T> {
    public FranchiseRequest(Class<?> type, String tag) {
        super(type, true, "feeds", tag);
    }
}
