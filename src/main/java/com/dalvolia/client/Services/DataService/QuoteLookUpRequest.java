package com.dalvolia.client.Services.DataService;

import com.dalvolia.client.Models.QuoteLookUp;
import com.fasterxml.jackson.databind.JavaType;

/** The symbols whose name or symbol starts with the given text; emits a List of QuoteLookUp. */
public class QuoteLookUpRequest<T> extends DataRequest<T> {
    public QuoteLookUpRequest(String prefix) {
        super(QuoteLookUp.class, false, "lookup");
        addQuery("prefix", prefix);
    }

    @Override
    protected JavaType getJsonType() {
        return listOf(QuoteLookUp.class);
    }
}
