package com.dalvolia.client.Services.DataService;

import com.dalvolia.client.Models.RangeReturnData;

/** The ranges and returns of one issue. */
public class IssueIdRequest<T> extends DataRequest<T> {
    public IssueIdRequest(String issueId) {
        super(RangeReturnData.class, false, "ranges");
        addQuery("issueId", issueId);
    }
}
