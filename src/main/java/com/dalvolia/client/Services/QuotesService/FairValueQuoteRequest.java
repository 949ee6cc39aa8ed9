package com.dalvolia.client.Services.QuotesService;

import com.dalvolia.client.Models.FairValueQuoteResult;
import com.dalvolia.client.Services.DataService.request.UrlBuilder;
import com.dalvolia.client.Utilities.AppDataManager;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * The fair-value (pre-market) quotes of the symbols: a blocking GET whose XML reply is read as a
 * FairValueQuoteResult; null when the fetch or the reading fails.
 */
public class FairValueQuoteRequest extends UrlBuilder {

    public FairValueQuoteRequest(String scheme, String host, String... pathSegments) {
        super(scheme, host, pathSegments);
    }

    public FairValueQuoteResult execute() {
        try {
            Response response = AppDataManager.getInstance().getHttpClient()
                    .newCall(new Request.Builder().url(getPath()).build()).execute();
            String body = response.body().string();
            if (!response.isSuccessful()) return null;
            return AppDataManager.getInstance().getXmlSerializer().read(FairValueQuoteResult.class, body, false);
        } catch (Exception e) {
            return null;
        }
    }
}
