package com.dalvolia.client.Services.DataService;

import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.QuoteHighLow;

/** The 52-week high and low of a quote of the given kind (e.g. "fund"). */
public class FundHighLowRequest<T> extends DataRequest<T> {
    public FundHighLowRequest(Quote quote, String kind) {
        super(QuoteHighLow.class, false, "highlow");
        addQuery("symbol", quote.getSymbol());
        addQuery("type", kind);
    }
}
