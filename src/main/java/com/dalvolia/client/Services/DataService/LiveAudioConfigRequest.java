package com.dalvolia.client.Services.DataService;

import com.dalvolia.client.Models.ConfigurationTypes.LiveAudioConfiguration;

/** The configLiveAudioSettings config section. */
public class LiveAudioConfigRequest<T> extends ConfigRequest<T> {
    public LiveAudioConfigRequest() {
        super(LiveAudioConfiguration.class, false, "configLiveAudioSettings", "defaultSettings");
    }
}
