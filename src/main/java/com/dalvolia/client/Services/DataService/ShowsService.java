package com.dalvolia.client.Services.DataService;

import com.dalvolia.client.Models.Shows;

/** The configShows config section (or its international variant). */
public class ShowsService<T> extends ConfigRequest<T> {
    public ShowsService(boolean international) {
        super(Shows.class, true, key("configShows", international), "children");
    }
}
