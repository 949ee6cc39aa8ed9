package com.dalvolia.client.Services.DataService;

import com.dalvolia.client.Models.ConfigurationTypes.Markets;

/** The configMarkets config section (or its international variant). */
public class MarketsConfigRequest<T> extends ConfigRequest<T> {
    public MarketsConfigRequest(boolean international) {
        super(Markets.class, true, key("configMarkets", international), "children");
    }
}
