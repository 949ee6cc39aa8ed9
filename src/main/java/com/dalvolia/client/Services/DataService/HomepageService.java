package com.dalvolia.client.Services.DataService;

import com.dalvolia.client.Models.AdUnit;

/** The home page settings (ad unit) of the U.S. or international edition. */
public class HomepageService<T> extends DataRequest<T> {
    public HomepageService(boolean international) {
        super(AdUnit.class, false, "homepage");
        addQuery("edition", international ? "international" : "us");
    }
}
