package com.dalvolia.client.Services.DataService;

import com.dalvolia.client.Models.ConfigurationTypes.AppSettingsConfiguration;

/** The app settings (watchlist limits). */
public class AppSettingsService<T> extends DataRequest<T> {
    public AppSettingsService() {
        super(AppSettingsConfiguration.class, false, "config", "appSettings");
    }
}
