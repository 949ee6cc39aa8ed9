package com.dalvolia.client.Services.DataService;

import com.dalvolia.client.Services.QuotesService.Quote.QuoteResponse;

/**
 * One quote, by issue id (useIssueId) or by symbol. Emits the Quote subclass that the quote's
 * "type" names (Stock, Bond, Currency, Fund, Index, Etf, Commodity).
 */
public class QuoteRequest<T> extends DataRequest<T> {
    public QuoteRequest(boolean useIssueId, String id) {
        super(QuoteResponse.class, false, "quotes");
        addQuery(useIssueId ? "issueIds" : "symbols", id);
    }

    @Override
    protected Object convert(Object parsed) {
        QuoteResponse response = (QuoteResponse) parsed;
        if (response.getITVQuoteResult() == null || response.getITVQuoteResult().getITVQuote() == null) {
            throw new IllegalStateException("no quote in the result");
        }
        return response.getITVQuoteResult().getITVQuote();
    }
}
