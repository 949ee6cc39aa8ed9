package com.dalvolia.client.Services.QuotesService;

import com.dalvolia.client.Services.DataService.request.UrlBuilder;
import com.dalvolia.client.Services.QuotesService.Quote.IQuote;
import com.dalvolia.client.Services.QuotesService.Quote.MultiQuote;
import com.dalvolia.client.Services.QuotesService.Quote.QuoteResponse;
import com.dalvolia.client.Utilities.AppDataManager;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

/**
 * Blocking quote fetches for the polling screens: one request for a "|"-joined id list, read as a
 * MultiQuote (several ids) or a QuoteResponse (one id). A failed fetch gives null.
 */
public class QuotesClient {

    /** The ids joined with "|"; issue ids when useIssueIds, else symbols. */
    public StringBuilder buildIssueIdList(boolean useIssueIds, List<String> ids) {
        this.useIssueIds = useIssueIds;
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            if (sb.length() > 0) sb.append('|');
            sb.append(id);
        }
        return sb;
    }

    public StringBuilder formatIssueIds(boolean useIssueIds, List<String> ids) {
        return buildIssueIdList(useIssueIds, ids);
    }

    private boolean useIssueIds = true;

    public IQuote fetchQuote(boolean isMulti, String idList) {
        String url = UrlBuilder.onServer("quotes").addParam(useIssueIds ? "issueIds" : "symbols", idList).getPath();
        try {
            Response response = AppDataManager.getInstance().getHttpClient()
                    .newCall(new Request.Builder().url(url).build()).execute();
            String body = response.body().string();
            if (!response.isSuccessful()) return null;
            return isMulti ? AppDataManager.getInstance().getJsonMapper().readValue(body, MultiQuote.class)
                    : AppDataManager.getInstance().getJsonMapper().readValue(body, QuoteResponse.class);
        } catch (IOException e) {
            return null;
        }
    }

    public IQuote fetchQuotes(boolean isMulti, String idList) {
        return fetchQuote(isMulti, idList);
    }
}
