package com.dalvolia.client.Services.DataService;

import com.dalvolia.client.Models.ConfigurationTypes.ProConfiguration;

/** The configPro config section (or its international variant). */
public class ProConfigRequest<T> extends ConfigRequest<T> {
    public ProConfigRequest(boolean international) {
        super(ProConfiguration.class, true, key("configPro", international), "children");
    }
}
