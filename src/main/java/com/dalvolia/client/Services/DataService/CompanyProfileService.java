package com.dalvolia.client.Services.DataService;

import com.dalvolia.client.Models.CompanyProfile;
import com.dalvolia.client.Models.Quote;

/** The company (or fund) profile of a quote. */
public class CompanyProfileService<T> extends DataRequest<T> {
    public CompanyProfileService(Quote quote) {
        super(CompanyProfile.class, false, "profile");
        addQuery("symbol", quote.getSymbol());
    }
}
