package com.cylara.cpc.core.model;

/**
 * One channel of the player configuration: its content security level and the player module for
 * each kind of event.
 */
public class Channel {
    private String id;
    private String channelType;
    public String contentSecurityLevel;
    private String livePlayerModule;
    private String vodPlayerModule;
    private String externalVODPlayerModule;
    private String cpEventPlayerModule;

    public String getId() {
        return id;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getLivePlayerModule() {
        return livePlayerModule;
    }

    public String getExternalVODPlayerModule() {
        return externalVODPlayerModule;
    }

    /**
     * "Live", "ExternalVOD" and "CPEventPlayer" have their own modules; any other event is a VOD.
     */
    public String getPlayerModuleForEventType(String eventType) {
        if ("Live".equals(eventType)) {
            return livePlayerModule;
        } else if ("ExternalVOD".equals(eventType)) {
            return externalVODPlayerModule;
        } else if ("CPEventPlayer".equals(eventType)) {
            return cpEventPlayerModule;
        }
        return vodPlayerModule;
    }
}
