package com.dalvolia.client.Services.DataService;

import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Services.QuotesService.Quote.MultiQuote;

import com.dalvolia.client.Utilities.AppDataManager;
import com.fasterxml.jackson.databind.DeserializationFeature;

import java.util.ArrayList;

/**
 * Several quotes in one request, by issue id (useIssueId) or by symbol; emits an ArrayList of
 * Quote in the order the server returns them.
 */
public class QuotesRequest<T> extends DataRequest<T> {
    public QuotesRequest(boolean useIssueId, String... ids) {
        super(MultiQuote.class, false, "quotes");
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            if (sb.length() > 0) sb.append('|');
            sb.append(id);
        }
        addQuery(useIssueId ? "issueIds" : "symbols", sb.toString());
    }

    /** One quote comes back as an object rather than a one-element array. */
    @Override
    protected Object readJson(String result) throws java.io.IOException {
        return AppDataManager.getInstance().getJsonMapper()
                .readerFor(getJsonType())
                .with(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY)
                .readValue(result);
    }

    @Override
    protected Object convert(Object parsed) {
        MultiQuote response = (MultiQuote) parsed;
        ArrayList<Quote> quotes = new ArrayList<>();
        if (response.getITVQuoteResult() != null && response.getITVQuoteResult().getITVQuote() != null) {
            quotes.addAll(response.getITVQuoteResult().getITVQuote());
        }
        return quotes;
    }
}
