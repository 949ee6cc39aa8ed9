package com.dalvolia.client.Services.DataService;

import com.dalvolia.client.Models.ConfigurationTypes.NewsConfiguration;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.AppDataManager;

/**
 * The news config section of the generation the app version selects (pro-watchlist news, pro
 * news or plain news), or its international variant.
 */
public class NewsConfigRequest<T> extends ConfigRequest<T> {
    public NewsConfigRequest(boolean international) {
        super(NewsConfiguration.class, true, key(sectionName(), international), "children");
    }

    private static String sectionName() {
        if (AppDataManager.compareVersions("3.5.1", AppConstants.PRO_WATCHLIST_NEWS_MIN_VERSION) >= 0)
            return "configProWatchlistNews";
        if (AppDataManager.compareVersions("3.5.1", AppConstants.PRO_NEWS_MIN_VERSION) >= 0)
            return "configProNews";
        return "configNews";
    }
}
