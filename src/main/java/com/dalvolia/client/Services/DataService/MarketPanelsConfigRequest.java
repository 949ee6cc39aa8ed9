package com.dalvolia.client.Services.DataService;

import com.dalvolia.client.Models.ConfigurationTypes.MarketsPanel;

/** The configMarketPanels config section (or its international variant). */
public class MarketPanelsConfigRequest<T> extends ConfigRequest<T> {
    public MarketPanelsConfigRequest(boolean international) {
        super(MarketsPanel.class, true, key("configMarketPanels", international));
    }
}
