package com.cylara.cpc.core.config;

import com.google.gson.annotations.SerializedName;
import com.cylara.cpc.core.model.Channel;
import java.util.List;

/**
 * The player configuration: global settings, the modules and the channels, as read from the config JSON.
 */
public class CPCConfig {
    private GlobalConfig globalConfig;
    private List<Module> modules;
    @SerializedName("channels")
    private Channel[] channelsConfig;

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    public List<Module> getModules() {
        return modules;
    }

    public Channel[] getChannelsConfig() {
        return channelsConfig;
    }

    /**
     * Returns the channel with this id, or null when the configuration has none.
     */
    public Channel getChannelById(String channelId) {
        if (channelsConfig != null) {
            for (Channel channel : channelsConfig) {
                if (channel.getId() != null && channel.getId().equals(channelId)) {
                    return channel;
                }
            }
        }
        return null;
    }
}
