package com.cylara.cpc.core.config;

/**
 * Settings that apply to every channel and module.
 */
public class Settings {
    private boolean autoPlay;
    private boolean muteOnStart;
    private boolean enableComscore;
    private boolean enableAuthKillSwitch;
    private boolean forceServiceZip;
    private boolean bypassServiceZip;
    private boolean allowOverrideGeolocation;
    private String geolocationType;
    private String channelType;
    private String userAgentString;
    private Comscore comscore;
    private NielsenTVR nielsen;
    private Moat moat;
    private Chromecast chromecast;
    private Concurrency concurrency;
    private LiveTempPass liveTempPass;
    private EpisodeTrial episodeTrial;
    private CloudpathConviva conviva;

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isMuteOnStart() {
        return muteOnStart;
    }

    public boolean isEnableComscore() {
        return enableComscore;
    }

    public boolean isEnableAuthKillSwitch() {
        return enableAuthKillSwitch;
    }

    public boolean isForceServiceZip() {
        return forceServiceZip;
    }

    public boolean isBypassServiceZip() {
        return bypassServiceZip;
    }

    public boolean isAllowOverrideGeolocation() {
        return allowOverrideGeolocation;
    }

    public String getGeolocationType() {
        return geolocationType;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getUserAgentString() {
        return userAgentString;
    }

    public Comscore getComscore() {
        return comscore;
    }

    public NielsenTVR getNielsen() {
        return nielsen;
    }

    public Moat getMoat() {
        return moat;
    }

    public Chromecast getChromecast() {
        return chromecast;
    }

    public Concurrency getConcurrency() {
        return concurrency;
    }

    public LiveTempPass getLiveTempPass() {
        return liveTempPass;
    }

    public EpisodeTrial getEpisodeTrial() {
        return episodeTrial;
    }

    public CloudpathConviva getConviva() {
        return conviva;
    }
}
