package com.dalvolia.client.Services.DataService;

import java.util.ArrayList;

/** The RSS news feed of the stories that name any of the symbols. */
public class MultiSymbolRequest<T> extends DataRequest<T> {
    public MultiSymbolRequest(Class<?> type, ArrayList<String> symbols) {
        super(type, true, "feeds", "symbols");
        addQuery("symbols", join(",", symbols));
    }
}
