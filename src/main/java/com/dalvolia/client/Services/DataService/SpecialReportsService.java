package com.dalvolia.client.Services.DataService;

/** The RSS feed of one special report. */
public class SpecialReportsService<T> extends DataRequest<T> {
    public SpecialReportsService(Class<T> type, String id) {
        super(type, true, "specialreports", id);
    }
}
