package com.dalvolia.client.Services.DataService;

import com.dalvolia.client.Models.ConfigurationTypes.PushChannelsConfiguration;

/** The configPushChannels config section. */
public class PushChannelsConfigRequest<T> extends ConfigRequest<T> {
    public PushChannelsConfigRequest() {
        super(PushChannelsConfiguration.class, true, "configPushChannels", "channels");
    }
}
