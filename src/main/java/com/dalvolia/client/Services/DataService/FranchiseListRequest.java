package com.dalvolia.client.Services.DataService;

/** The RSS list of stories for a tag; with full set, the whole list instead of the first page. */
public class FranchiseListRequest<T> extends DataRequest<T> {
    public FranchiseListRequest(Class<?> type, String tag, boolean full) {
        super(type, true, "feeds", tag);
        if (full) addQuery("count", "all");
    }
}
