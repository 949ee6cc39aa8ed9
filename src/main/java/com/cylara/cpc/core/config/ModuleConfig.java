/*
 * Holds module feature switches and settings that other code reads to decide which analytics, ad,
 * caption and playback features to use. The fields are reached only through plain getters and
 * setters, with no validation, conversion or other logic. A field that is never written keeps its
 * Java default: booleans read false, ints read 0, and strings and arrays read null.
 */
package com.cylara.cpc.core.config;

public class ModuleConfig {
    /**
     * Declared together in one statement; like the other booleans without an initializer, both
     * start false.
     */
    private boolean enableComscore,
            enableNielsenOCR;
    /**
     * Caption type is free text and stays null until set; the class does not check it against any
     * list of values.
     */
    private String closedCaptionType;
    private boolean enableHeartbeat;
    private boolean enableNielson;
    /**
     * This explicit false, like the other initialized flags, equals the Java default, so those
     * flags behave just like the uninitialized ones.
     */
    private boolean enableAkamaiQoS = false;
    /**
     * Both arrays are held by reference and stay null until set, so code that reads them must
     * handle null.
     */
    private String[] whitelistedUrl;
    private String[] videoFormats;
    private boolean enableAudienceManager = false;
    private boolean omnitureOverwrite = false;
    private boolean allowOverrideSetting;
    private String streamProtocol;
    private String controlStyle;
    /**
     * Despite its enable prefix this switch is a String rather than a boolean, so readers compare
     * its text and get null if it was never set.
     */
    private String enableDoubleTapContentScaleModeChange;
    private boolean enableConviva = false;
    private boolean exposeMetadata = false;
    private boolean enableFreewheel = false;
    private boolean enableMOAT = false;
    private boolean enableTrickplay = false;
    private boolean enableBrightline = false;
    /**
     * Starts false, and is read through getAdMetadata() below.
     */
    private boolean getAdMetadata;
    private String adOption;
    private boolean enableJalvilixControl;
    private boolean disableProgressIcon;
    private boolean disableErrorImage;
    private String serviceZipOption;
    /**
     * plainServiceZip is a boolean separate from the text serviceZipOption above; the class does
     * not link the two in any way.
     */
    private boolean plainServiceZip;
    private String authenticatedMVPD;
    private boolean enableComscoreVCE;
    private boolean contentRulesPostErrorLookup;
    private boolean gracePeriodtoNaturalPlayback;
    /**
     * Kept apart from closedCaptionType, so the two caption types can hold different values.
     */
    private String chromecastCaptionType;
    private String fullscreenMode;
    private boolean enableVODRetransCheck;
    private boolean skipPrerollForLive;
    private boolean defaultAdvertiserPrompt;
    private boolean enableOpenPixel;
    private boolean resetMidrollGracePeriod;
    private boolean enableWaitStateError;
    /**
     * Both ints start at 0 when not set. The class enforces no unit or range, and negative values
     * are stored as given.
     */
    private int waitStateErrorTimeout;
    private int adSkipGracePeriod;

    public boolean isEnableWaitStateError() {
        return enableWaitStateError;
    }

    public void setEnableWaitStateError(boolean enableWaitStateError) {
        this.enableWaitStateError = enableWaitStateError;
    }

    public String getEnableDoubleTapContentScaleModeChange() {
        return enableDoubleTapContentScaleModeChange;
    }

    /**
     * Stores the text exactly as passed, null included; no boolean parsing happens here.
     */
    public void setEnableDoubleTapContentScaleModeChange(String enableDoubleTapContentScaleModeChange) {
        this.enableDoubleTapContentScaleModeChange = enableDoubleTapContentScaleModeChange;
    }

    public boolean isContentRulesPostErrorLookup() {
        return contentRulesPostErrorLookup;
    }

    public void setContentRulesPostErrorLookup(boolean contentRulesPostErrorLookup) {
        this.contentRulesPostErrorLookup = contentRulesPostErrorLookup;
    }

    public String getClosedCaptionType() {
        return closedCaptionType;
    }

    public void setClosedCaptionType(String closedCaptionType) {
        this.closedCaptionType = closedCaptionType;
    }

    public boolean isEnableFreewheel() {
        return enableFreewheel;
    }

    public void setEnableFreewheel(boolean enableFreewheel) {
        this.enableFreewheel = enableFreewheel;
    }

    public String getAdOption() {
        return adOption;
    }

    public void setAdOption(String adOption) {
        this.adOption = adOption;
    }

    public String getFullscreenMode() {
        return fullscreenMode;
    }

    public void setFullscreenMode(String fullscreenMode) {
        this.fullscreenMode = fullscreenMode;
    }

    public String getControlStyle() {
        return controlStyle;
    }

    public void setControlStyle(String controlStyle) {
        this.controlStyle = controlStyle;
    }

    public String getServiceZipOption() {
        return serviceZipOption;
    }

    public void setServiceZipOption(String serviceZipOption) {
        this.serviceZipOption = serviceZipOption;
    }

    public String getAuthenticatedMVPD() {
        return authenticatedMVPD;
    }

    public void setAuthenticatedMVPD(String authenticatedMVPD) {
        this.authenticatedMVPD = authenticatedMVPD;
    }

    /**
     * Returns the last value set, or 0 by default; the enableWaitStateError flag is stored
     * separately and does not change this number.
     */
    public int getWaitStateErrorTimeout() {
        return waitStateErrorTimeout;
    }

    public void setWaitStateErrorTimeout(int waitStateErrorTimeout) {
        this.waitStateErrorTimeout = waitStateErrorTimeout;
    }

    public boolean isEnableComscoreVCE() {
        return enableComscoreVCE;
    }

    public void setEnableComscoreVCE(boolean enableComscoreVCE) {
        this.enableComscoreVCE = enableComscoreVCE;
    }

    public boolean isEnableNielsenOCR() {
        return enableNielsenOCR;
    }

    public void setEnableNielsenOCR(boolean enableNielsenOCR) {
        this.enableNielsenOCR = enableNielsenOCR;
    }

    public boolean isEnableOpenPixel() {
        return enableOpenPixel;
    }

    public void setEnableOpenPixel(boolean enableOpenPixel) {
        this.enableOpenPixel = enableOpenPixel;
    }

    public boolean isSkipPrerollForLive() {
        return skipPrerollForLive;
    }

    public void setSkipPrerollForLive(boolean skipPrerollForLive) {
        this.skipPrerollForLive = skipPrerollForLive;
    }

    public boolean isEnableJalvilixControl() {
        return enableJalvilixControl;
    }

    public void setEnableJalvilixControl(boolean enableJalvilixControl) {
        this.enableJalvilixControl = enableJalvilixControl;
    }

    public boolean isDisableProgressIcon() {
        return disableProgressIcon;
    }

    public void setDisableProgressIcon(boolean disableProgressIcon) {
        this.disableProgressIcon = disableProgressIcon;
    }

    public boolean isDisableErrorImage() {
        return disableErrorImage;
    }

    public void setDisableErrorImage(boolean disableErrorImage) {
        this.disableErrorImage = disableErrorImage;
    }

    public boolean isOmnitureOverwrite() {
        return omnitureOverwrite;
    }

    public void setOmnitureOverwrite(boolean omnitureOverwrite) {
        this.omnitureOverwrite = omnitureOverwrite;
    }

    public int getAdSkipGracePeriod() {
        return adSkipGracePeriod;
    }

    public void setAdSkipGracePeriod(int adSkipGracePeriod) {
        this.adSkipGracePeriod = adSkipGracePeriod;
    }

    public boolean isDefaultAdvertiserPrompt() {
        return defaultAdvertiserPrompt;
    }

    public void setDefaultAdvertiserPrompt(boolean defaultAdvertiserPrompt) {
        this.defaultAdvertiserPrompt = defaultAdvertiserPrompt;
    }

    public boolean isResetMidrollGracePeriod() {
        return resetMidrollGracePeriod;
    }

    public void setResetMidrollGracePeriod(boolean resetMidrollGracePeriod) {
        this.resetMidrollGracePeriod = resetMidrollGracePeriod;
    }

    public boolean isExposeMetadata() {
        return exposeMetadata;
    }

    public void setExposeMetadata(boolean exposeMetadata) {
        this.exposeMetadata = exposeMetadata;
    }

    public boolean isEnableVODRetransCheck() {
        return enableVODRetransCheck;
    }

    public void setEnableVODRetransCheck(boolean enableVODRetransCheck) {
        this.enableVODRetransCheck = enableVODRetransCheck;
    }

    public boolean isPlainServiceZip() {
        return plainServiceZip;
    }

    public void setPlainServiceZip(boolean plainServiceZip) {
        this.plainServiceZip = plainServiceZip;
    }

    public boolean isGracePeriodtoNaturalPlayback() {
        return gracePeriodtoNaturalPlayback;
    }

    public void setGracePeriodtoNaturalPlayback(boolean gracePeriodtoNaturalPlayback) {
        this.gracePeriodtoNaturalPlayback = gracePeriodtoNaturalPlayback;
    }


    public boolean isEnableComscore() {
        return enableComscore;
    }

    public void setEnableComscore(boolean enableComscore) {
        this.enableComscore = enableComscore;
    }

    public boolean isEnableHeartbeat() {
        return enableHeartbeat;
    }

    public void setEnableHeartbeat(boolean enableHeartbeat) {
        this.enableHeartbeat = enableHeartbeat;
    }

    /**
     * Spelled "Nielson", and independent of enableNielsenOCR; each flag has its own accessors and
     * neither affects the other.
     */
    public boolean isEnableNielson() {
        return enableNielson;
    }

    public void setEnableNielson(boolean enableNielson) {
        this.enableNielson = enableNielson;
    }

    public boolean isEnableAkamaiQoS() {
        return enableAkamaiQoS;
    }

    public void setEnableAkamaiQoS(boolean enableAkamaiQoS) {
        this.enableAkamaiQoS = enableAkamaiQoS;
    }

    /**
     * Returns the stored array itself, not a copy, so changes a caller makes to its elements show
     * up in this config.
     */
    public String[] getWhitelistedUrl() {
        return whitelistedUrl;
    }

    /**
     * Keeps the caller's array without copying it, so later edits the caller makes to that array
     * change the config too.
     */
    public void setWhitelistedUrl(String[] whitelistedUrl) {
        this.whitelistedUrl = whitelistedUrl;
    }

    public String[] getVideoFormats() {
        return videoFormats;
    }

    /**
     * The same reference rule as setWhitelistedUrl applies: the array passed in becomes the stored
     * one.
     */
    public void setVideoFormats(String[] videoFormats) {
        this.videoFormats = videoFormats;
    }

    public boolean isEnableAudienceManager() {
        return enableAudienceManager;
    }

    public void setEnableAudienceManager(boolean enableAudienceManager) {
        this.enableAudienceManager = enableAudienceManager;
    }

    public boolean isAllowOverrideSetting() {
        return allowOverrideSetting;
    }

    public void setAllowOverrideSetting(boolean allowOverrideSetting) {
        this.allowOverrideSetting = allowOverrideSetting;
    }

    public String getChromecastCaptionType() {
        return chromecastCaptionType;
    }

    public void setChromecastCaptionType(String chromecastCaptionType) {
        this.chromecastCaptionType = chromecastCaptionType;
    }

    public boolean isEnableConviva() {
        return enableConviva;
    }

    public void setEnableConviva(boolean enableConviva) {
        this.enableConviva = enableConviva;
    }

    public String getStreamProtocol() {
        return streamProtocol;
    }

    public void setStreamProtocol(String streamProtocol) {
        this.streamProtocol = streamProtocol;
    }

    /**
     * Spelled isenableMOAT with a lowercase "e", as is isenableTrickplay below; callers must use
     * these exact names, while the matching setters use setEnable.
     */
    public boolean isenableMOAT() {
        return enableMOAT;
    }

    public void setEnableMOAT(boolean enableMOAT) {
        this.enableMOAT = enableMOAT;
    }

    public boolean isenableTrickplay() {
        return enableTrickplay;
    }

    public void setEnableTrickplay(boolean enableTrickplay) {
        this.enableTrickplay = enableTrickplay;
    }

    public boolean isEnableBrightline() {
        return enableBrightline;
    }

    public void setEnableBrightline(boolean enableBrightline) {
        this.enableBrightline = enableBrightline;
    }

    /**
     * Returns the field of the same name; unlike the other boolean readers here, it uses a get
     * prefix rather than is.
     */
    public boolean getAdMetadata() {
        return getAdMetadata;
    }
}
