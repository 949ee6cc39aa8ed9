package com.dalvolia.client.Services.DataService;

import com.dalvolia.client.Models.ConfigurationTypes.ProLive;

/** The configProLive config section (or its international variant). */
public class ProLiveConfigRequest<T> extends ConfigRequest<T> {
    public ProLiveConfigRequest(boolean international) {
        super(ProLive.class, true, key("configProLive", international), "children");
    }
}
