/*
 * Translates player, heartbeat and clock events delivered by the plugin manager into calls on a
 * shared AppSdk instance. Named Callback handlers, registered in initialize and bound to event
 * triggers, read the playhead, stream type and ad flags from their argument map, update a set of
 * shared playback flags and the computed playhead, and turn state changes into NielsenCommand
 * values. dispatchNielsenCommand wraps every command in a CallbackTask on eventQueue, which the
 * video_load handler creates and onSuccess resumes once the DtmConfigLoader reports an active
 * config; commands dispatched while no queue exists are dropped. applyConfig has to run before a
 * video load because startConfigLoad reads config.name, and a non-null lastError makes canProcess
 * turn away every event handler until video_unload clears it.
 */
package com.adobe.analytics.nielsen;

import com.adobe.heartbeat.core.Callback;
import com.adobe.heartbeat.core.EventTrigger;
import com.adobe.heartbeat.core.plugin.EventParam;
import com.adobe.heartbeat.core.plugin.PlayerUIBase;
import com.adobe.heartbeat.core.plugin.PluginBase;
import com.adobe.heartbeat.core.plugin.PluginConfig;
import com.adobe.tasks.CallbackTask;
import com.adobe.tasks.TaskQueue;
import com.adobe.config.NameValuePair2;
import com.adobe.analytics.nielsen.dtm.DtmConfigLoader;
import com.torvetia.app.sdk.AppSdk;
import com.torvetia.app.sdk.IAppNotifier;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * This is a Java plugin for Nielsen DCR.
 */
public class NielsenHeartbeatPlugin extends PluginBase implements DtmConfigLoader.ConfigListener, IAppNotifier {

    /**
     * Each constant is mapped by dispatchNielsenCommand to one command Callback; a constant
     * without a case there falls into the default branch and is silently dropped.
     */
    private enum NielsenCommand {
        PLAY,
        STOP,
        END,
        DISABLE_API,
        SET_PLAYHEAD,
        SEND_ID3,
        LOAD_METADATA,
        LOAD_OCR_METADATA
    }

    /**
     * Set to 1 by applyConfig and passed as the clock interval in resetTimer, so the clock is
     * created with 0.0 if initialize runs before applyConfig.
     */
    private double timerInterval;
    /**
     * Playhead in whole seconds as last computed by updatePlayheadPosition: elapsed ad time while
     * in an ad, epoch seconds for live or linear content, otherwise the truncated player playhead.
     */
    private long playhead = 0;
    /**
     * String copies of values from video_start (rsid, mid, vsid, videoId, videoLength) and
     * ad_start (adId, adLength); stays null until one of those events has arguments, and
     * resetSessionState sets it back to null.
     */
    Map<String,String> analyticsParams = null;
    /**
     * Built by buildNielsenMetadata and handed out through the "meta" key of dataResolver; it
     * stays null for a session in which no SDK instance existed at load time.
     */
    Map<String,Object> metadataMap = null;
    /**
     * Set by updatePlayheadPosition when the content playhead is within 3 seconds of videoLength;
     * sendMetadata reads it while loading ad metadata to send END early. resetSessionState does
     * not clear it.
     */
    private Boolean contentEndReached;
    /**
     * True from the first beginTracking until endTracking; gates the PLAY command,
     * setPlayheadPosition and both buffer handlers.
     */
    private Boolean sessionActive;
    /**
     * Marks that updatePlayState sent STOP for the current interruption, so repeated interruptions
     * send one STOP and updateStopState knows a restart is needed.
     */
    private Boolean stopSent;
    /**
     * Marks that the clock was recreated at the start of an interruption; updateStopState resumes
     * it and clears the flag once no interruption is left.
     */
    private Boolean timerRecreated;
    /**
     * Makes endTracking run its body once per session; beginTracking clears it.
     */
    private Boolean nielsenCompleted;
    /**
     * Once END is dispatched, content metadata and content playheads are suppressed; only
     * resetSessionState clears it.
     */
    private Boolean endSent;
    private Boolean paused;
    private Boolean seeking;
    private Boolean buffering;
    /**
     * Plugin-side ad mode, set at the end of ad_start and cleared by ad_complete outside an ad
     * break or by a tick whose player flag says content; endTracking and resetSessionState leave
     * it unchanged.
     */
    private Boolean inAd;

    // cached config data
    private NielsenOptions config;

    /**
     * Set by onSuccess and cleared by resetConfigLoader; an unload while it is false discards the
     * queue without sending anything.
     */
    private Boolean configLoaded;
    /**
     * Epoch milliseconds of the current ad start; 0 means unset, and updatePlayheadPosition then
     * adopts the current time as the start.
     */
    private long adStartTime;
    /**
     * Epoch milliseconds at which an in-ad interruption began (set in updatePlayState), or 0 when
     * none is open.
     */
    private long segmentStartTime;
    /**
     * Milliseconds of pause, seek and buffer time inside the current ad, subtracted from the ad
     * clock so the ad playhead counts only playing time.
     */
    private long adElapsedTime;
    /**
     * Whether content metadata has been sent in this session; the first ad with it false gets
     * content metadata loaded ahead of its own.
     */
    private Boolean contentMetadataLoaded;
    /**
     * Set by the play handler after its first updateStopState call, so the first play always
     * begins tracking even though no STOP was sent.
     */
    private Boolean playing;

    // Nielsen SDK global values
    private static String nuid = "unknown";
    /**
     * Together with nuid, these statics are filled when the SDK instance is first obtained and
     * shared by every plugin instance, keeping "unknown"/"0.0" if that instance is invalid.
     */
    private static String idfa = "unknown";
    private static String sdkVersion = "0.0";

    /**
     * Event handlers registered under string names in registerVideoHandlers; each receives a
     * HashMap keyed by the aliases declared in registerEventListeners.
     */
    private Callback videoLoadHandler;
    private Callback videoUnloadHandler;
    private final Callback videoStartHandler;
    private Callback videoCompleteHandler;
    private Callback videoIdleStartHandler;
    private Callback playHandler;
    private Callback pauseHandler;
    private Callback adStartHandler;
    private Callback adCompleteHandler;
    private Callback seekStartHandler;
    private Callback seekCompleteHandler;
    private Callback bufferStartHandler;
    private Callback bufferCompleteHandler;
    private Callback timedMetadataHandler;

    /**
     * Fired by the service.clock tick to keep the SDK playhead current and to notice an
     * ad-to-content switch the player did not report through ad_complete.
     */
    private Callback nielsenTimerTickHandler;

    private Callback trackErrorHandler;
    private Callback heartbeatErrorHandler;

    /**
     * Command callbacks run later from eventQueue, not at dispatch time, so each checks nielsenSdk
     * again when it runs.
     */
    private Callback playCommand;
    private Callback stopCommand;
    private Callback endCommand;
    private Callback loadMetadataCommand;
    private Callback loadOcrMetadataCommand;
    private Callback setPlayheadCommand;
    private Callback sendId3Command;
    private Callback disableApiCommand;

    // For Error handling
    private NameValuePair2 lastError;

    /**
     * Replaced on every video load; resetConfigLoader clears its listener field before dropping
     * the reference.
     */
    private DtmConfigLoader configLoader;

    /**
     * Supplies channel info, content and ad metadata and error notifications; buildNielsenMetadata
     * and sendMetadata dereference it without a null check.
     */
    private NielsenMetadataProvider mediaInfoProvider;
    /**
     * Holds CallbackTasks for SDK commands; created per video load and cleared on unload without
     * config or on release.
     */
    private TaskQueue eventQueue;
    /**
     * Static, so all plugin instances share one SDK reference; the constructor sets it to null,
     * making the next video load obtain it again from NielsenTracker.
     */
    private static AppSdk nielsenSdk;

    /**
     * Only builds state and callbacks; nothing is registered with the plugin manager until
     * initialize runs.
     */
    public NielsenHeartbeatPlugin(NielsenMetadataProvider mediaInfoProvider) {
        super("adobe-nielsen");
        contentEndReached = false;
        sessionActive = false;
        stopSent = false;
        timerRecreated = false;
        nielsenCompleted = false;
        endSent = false;
        paused = false;
        seeking = false;
        buffering = false;
        inAd = false;
        configLoaded = false;
        adStartTime = 0;
        segmentStartTime = 0;
        adElapsedTime = 0;
        contentMetadataLoaded = false;
        playing = false;

        this.mediaInfoProvider = mediaInfoProvider;
        lastError = null;
        nielsenSdk = null;


        // Order matters: the queue must exist before createNielsenSdk so its DISABLE_API command
        // is held, and config loading must start before metadata is built so later commands wait
        // for the flush.
        videoLoadHandler = new Callback() {
            public Object call(Object args) {
                logger.debug(pluginName, "#_cmdVideoLoad()");
                // In error state the load is ignored entirely, so a video_unload has to clear
                // lastError first.
                if (!canProcess())
                    return null;

                // for fresh start after un-load, reset this flag
                resetSessionState();
                // resetSessionState does not touch this flag, so it is cleared here to make the
                // first ad load content metadata first.
                contentMetadataLoaded = false;

                // start to queue the command
                eventQueue = new TaskQueue (true);

                // Obtains the SDK only if the static reference is null and re-applies the disabled
                // state when tracking was turned off by release.
                createNielsenSdk();

                // kick off the config load which will flush the event q when config is loaded
                startConfigLoad();

                // build up content metadata, and keep around for calling later
                buildNielsenMetadata();

                return null;
            }
        };

        // Three outcomes: error state drops the loader and clears the error; a session whose
        // config never loaded discards queued commands; otherwise the final playhead is recorded
        // and the session ended.
        videoUnloadHandler = new Callback() {
            public Object call(Object args) {
                logger.debug(pluginName, "#_cmdVideoUnload()");
                if (!canProcess()) {
                    // Clearing the error here is what lets the next video_load pass canProcess.
                    lastError = null;
                    resetConfigLoader();
                    return null;
                }

                // Without a loaded config nothing was ever sent, so pending commands are thrown
                // away instead of ending a session.
                if (!configLoaded) {
                    if (eventQueue != null) {
                        eventQueue.clear();
                        eventQueue = null;
                    }
                    resetConfigLoader();
                    return null;
                }

                // Records the final playhead so the END that endTracking dispatches follows a
                // current position.
                updatePlayheadPosition(getVideoHead(args), getInAdFlag(args), getStreamType(args), null);
                endTracking();

                return null;
            }
        };
        videoStartHandler = new Callback() {
            public Object call(Object args) {
                logger.debug(pluginName, "#_cmdVideoStart()");
                if (!canProcess())
                    return null;

                // Resumes the clock with reset set, so ticks start counting from the video start.
                resumeTimer();

                if (args != null) {
                    HashMap eventData = (HashMap) args;
                    Object rsid = eventData.get("rsid");
                    Object mid = eventData.get("mid");
                    Object vsid = eventData.get("sessionId");
                    Object videoId = eventData.get("videoId");
                    Object videoLength = eventData.get("videoLength");

                    // Values are stored as strings and only overwrite keys present in this event;
                    // null arguments keep whatever an earlier event stored.
                    if (analyticsParams == null) {
                        analyticsParams = new HashMap<String, String>();
                    }
                    if (rsid != null) {
                        analyticsParams.put("rsid", rsid.toString());
                    }
                    if (mid != null) {
                        analyticsParams.put("mid", mid.toString());
                    }
                    if (vsid != null) {
                        analyticsParams.put("vsid", vsid.toString());
                    }
                    if (videoId != null) {
                        analyticsParams.put("videoId", videoId.toString());
                    }
                    if (videoLength != null) {
                        analyticsParams.put("videoLength", videoLength.toString());
                    }
                }

                return null;
            }
        };
        // Same end sequence as a loaded unload, but the config loader and queue are kept.
        videoCompleteHandler = new Callback() {
            public Object call(Object args) {
                logger.debug(pluginName, "#_cmdVideoComplete()");
                if (!canProcess())
                    return null;

                updatePlayheadPosition(getVideoHead(args), getInAdFlag(args), getStreamType(args), null);
                endTracking();

                return null;
            }
        };
        // endTracking runs first while session flags are intact; resetSessionState then clears
        // endSent, playing and lastError so a later play starts a new session.
        videoIdleStartHandler = new Callback() {
            public Object call(Object args) {
                logger.debug(pluginName, "#_cmdVideoIdleStart()");
                if (!canProcess())
                    return null;

                endTracking();
                resetSessionState();

                return null;
            }
        };
        playHandler = new Callback() {
            public Object call(Object args) {
                logger.debug(pluginName, "#_cmdPlay()");
                if (!canProcess())
                    return null;

                // Cleared before updateStopState because it only begins tracking and resumes the
                // clock when paused is false.
                paused = false;

                // First play: playing is still false, so beginTracking runs. Resume after pause:
                // stopSent is true and paused now false, so tracking restarts and STOP is undone.
                updateStopState(getInAdFlag(args), getVideoHead(args), getStreamType(args), true);

                playing = true;

                return null;
            }
        };
        pauseHandler = new Callback() {
            public Object call(Object args) {
                logger.debug(pluginName, "#_cmdPause()");
                if (!canProcess())
                    return null;

                // Called before paused is set, because updatePlayState only sends STOP and
                // recreates the clock while paused is false; a repeated pause therefore sends
                // nothing.
                updatePlayState(getVideoHead(args), getInAdFlag(args), getStreamType(args), true);
                paused = true;

                return null;
            }
        };
        adStartHandler = new Callback() {
            public Object call(Object args) {
                logger.debug(pluginName, "#_cmdAdStart()");
                if (!canProcess())
                    return null;

                // A fresh start time and zeroed counters make the ad playhead start at 0 for every
                // ad, including consecutive ads in one break.
                adStartTime = Calendar.getInstance().getTimeInMillis();
                adElapsedTime = 0;
                segmentStartTime = 0;

                if (args != null) {
                    HashMap adData = (HashMap) args;
                    Object adId = adData.get("adId");
                    Object adLength = adData.get("adLength");

                    if (analyticsParams == null) {
                        analyticsParams = new HashMap<String, String>();
                    }
                    if (adId != null) {
                        analyticsParams.put("adId", adId.toString());
                    }
                    if (adLength != null) {
                        analyticsParams.put("adLength", adLength.toString());
                    }
                }

                // flush the main content metadata out
                if (playing) {
                    // Only after play has started: the ad's metadata (and content metadata on the
                    // first ad) are loaded and the ad playhead is set from adStartTime, giving 0.
                    // Before the first play, the play handler begins tracking instead.
                    beginTracking(true, getVideoHead(args), getStreamType(args), adStartTime);
                }

                // Uses the previous inAd value, so the timeline being left (usually content) gets
                // its position at the moment the ad starts.
                updatePlayheadPosition(getVideoHead(args), inAd, getStreamType(args), null);
                setPlayheadPosition(inAd);

                // Set last so the two preceding calls still describe the state before the ad.
                inAd = true;
                return null;
            }
        };
        adCompleteHandler = new Callback() {
            public Object call(Object args) {
                logger.debug(pluginName, "#_cmdAdComplete()");
                if (!canProcess())
                    return null;

                // Passes true regardless of the player flag, because the completed item was an ad
                // and its final ad playhead must be sent.
                updatePlayheadPosition(getVideoHead(args), true, getStreamType(args), null);
                setPlayheadPosition(true);

                // Switches to content only when the player says the break is over; inside a break
                // the plugin stays in ad mode until the next ad_start resets the clock.
                if (inAd && !getInAdBreakFlag(args)) {
                    // flush the content metadata out
                    beginTracking(false, getVideoHead(args), getStreamType(args), null);
                    inAd = false;
                }
                // reset ad counters
                adElapsedTime = 0;
                segmentStartTime = 0;

                return null;
            }
        };
        seekStartHandler = new Callback() {
            public Object call(Object args) {
                logger.debug(pluginName, "#_cmdSeekStart()");
                if (!canProcess())
                    return null;

                // Guards against repeated seek_start events so only the first one records an
                // interruption.
                if (!seeking) {
                    updatePlayState(getVideoHead(args), getInAdFlag(args), getStreamType(args), false);
                    seeking = true;
                }

                return null;
            }
        };

        seekCompleteHandler = new Callback() {
            public Object call(Object args) {
                logger.debug(pluginName, "#_cmdSeekComplete()");
                if (!canProcess())
                    return null;

                // Cleared before updateStopState so the restart and clock resume conditions can
                // pass.
                seeking = false;

                updateStopState(getInAdFlag(args), getVideoHead(args), getStreamType(args), true);

                return null;
            }
        };

        // when "buffer_start" happens, indicate "buffering" flag
        bufferStartHandler = new Callback() {
            public Object call(Object args) {
                logger.debug(pluginName, "#_cmdBufferStart()");
                if (!canProcess())
                    return null;

                // Buffering before the first beginTracking is ignored, so no STOP is sent for a
                // session that never started.
                if (sessionActive) {
                    updatePlayState(getVideoHead(args), getInAdFlag(args), getStreamType(args), true);
                    buffering = true;
                }

                return null;
            }
        };

        // Indicate an 'end of buffering' now.
        bufferCompleteHandler = new Callback() {
            public Object call(Object args) {
                logger.debug(pluginName, "#_cmdBufferComplete()");
                if (!canProcess())
                    return null;

                logger.debug(pluginName, "#_cmdBufferComplete(), recover from buffer stop.");

                // Both flags are required, so a buffer_complete without a matching tracked
                // buffer_start does nothing.
                if (sessionActive && buffering) {
                    buffering = false;

                    // this goes into PLAYING state again
                    updateStopState(getInAdFlag(args), getVideoHead(args),  getStreamType(args), true);
                }
                return null;
            }
        };

        timedMetadataHandler  = new Callback() {
            public Object call(Object args) {
                logger.debug(pluginName, "#_cmdTimedMetadata()");
                if (!canProcess())
                    return null;

                // handle the ID3, if any.
                if (args != null) {
                    Map<String, Object> objParams = (HashMap<String, Object>) args;
                    if (objParams != null) {
                        Object objValue = objParams.get("_eventData");
                        // Only a String in "_eventData" is handled; other types are skipped
                        // without a log.
                        if (objValue instanceof String) {
                            String id3 = (String) objValue;
                            // The null test cannot pass after instanceof; the empty string is the
                            // case that is logged and dropped.
                            if (id3 == null || id3.isEmpty()) {
                                logger.debug(pluginName, "#onTimedMetadata: ID3 with Nielsen tracking data NOT found: " + id3 + ")");
                            } else {
                                logger.debug(pluginName, "#onTimedMetadata: ID3 with Nielsen tracking data found: " + id3 + ")");
                                // Queued like any command; sendId3Command forwards it only when
                                // configLoader.pt1Enabled holds at run time.
                                dispatchNielsenCommand(NielsenCommand.SEND_ID3, id3);
                            }
                        }
                    }
                }

                return null;
            }
        };

        nielsenTimerTickHandler = new Callback() {
            public Object call(Object args) {
                if (!canProcess())
                    return null;

                // Ticks without arguments or before an SDK instance exists are ignored.
                if (args != null && nielsenSdk != null) {
                    double videoPlayhead = getVideoHead(args);
                    Boolean adFlag = getInAdFlag(args);
                    String streamType = getStreamType(args);

                    // Compares the plugin's ad mode with the player's flag; only the ad-to-content
                    // direction is handled, and content-to-ad waits for ad_start.
                    if (inAd && !adFlag) {
                        logger.debug(pluginName, "#Switch to content from ad. Playhead: " + playhead);

                        // time and playhead has been adjusted internally, just send the statetransition(CONTENT)
                        beginTracking(false, videoPlayhead, streamType, null);
                        inAd = false;

                    } else {
                        // Uses the plugin's own inAd rather than the player flag, so the playhead
                        // stays on the timeline the plugin has been tracking.
                        updatePlayheadPosition(videoPlayhead, inAd, streamType, null);
                        setPlayheadPosition(inAd);
                    }
                }
                return null;
            }
        };

        // Ends the session but leaves lastError null, so later events are still processed.
        trackErrorHandler = new Callback() {
            public Object call(Object args) {
                logger.debug(pluginName, "#_onError()");
                if (!canProcess())
                    return null;

                updatePlayheadPosition(getVideoHead(args), getInAdFlag(args), getStreamType(args), null);
                endTracking();

                return null;
            }
        };

        heartbeatErrorHandler = new Callback() {
            public Object call(Object args) {
                if (!canProcess())
                    return null;

                // Heartbeat SDK has detected an error.
                // Make sure such error is reported
                if (nielsenSdk != null) {
                    // Ends the session only if one could have been sent: config loaded and
                    // tracking begun.
                    if (configLoaded && sessionActive) {
                        endTracking();
                    }
                }
                // Setting lastError makes canProcess reject every event handler from now on, until
                // an unload clears it.
                lastError = new NameValuePair2("Internal error", "HeartbeatPlugin is in ERROR state.");
                triggerEvent("error", lastError);
                if (mediaInfoProvider != null) {
                    mediaInfoProvider.onError(lastError);
                }

                return null;
            }
        };

        playCommand = new Callback() {
            public Object call(Object args) {
                // Argument is the JSON string built from mediaInfoProvider.getChannelInfo() in
                // beginTracking.
                if (nielsenSdk != null) {
                    nielsenSdk.play((String) args);
                }

                return null;
            }
        };

        stopCommand = new Callback() {
            public Object call(Object args) {
                if (nielsenSdk != null) {
                    nielsenSdk.stop();
                }

                return null;
            }
        };

        endCommand = new Callback() {
            public Object call(Object args) {
                if (nielsenSdk != null) {
                    nielsenSdk.end();
                }

                return null;
            }
        };

        loadMetadataCommand = new Callback() {
            public Object call(Object args) {
                if (nielsenSdk != null) {
                    nielsenSdk.loadMetadata((String) args);
                }

                return null;
            }
        };

        loadOcrMetadataCommand = new Callback() {
            public Object call(Object args) {
                // Requires both an SDK instance and pt2Enabled on the current loader, and ignores
                // anything but a String.
                if (nielsenSdk != null && configLoader.pt2Enabled) {
                    if (args != null && args instanceof String) {
                        nielsenSdk.loadMetadata((String) args);
                    }
                }

                return null;
            }
        };

        setPlayheadCommand = new Callback() {
            public Object call(Object args) {
                if (nielsenSdk != null) {
                    // Argument is the boxed long playhead in seconds supplied by
                    // setPlayheadPosition.
                    nielsenSdk.setPlayheadPosition((long) args);
                }

                return null;
            }
        };

        sendId3Command = new Callback() {
            public Object call(Object args) {
                // Forwards ID3 strings only when the loaded config enabled pt1.
                if (nielsenSdk != null && configLoader.pt1Enabled) {
                    if (args != null && args instanceof String) {
                        nielsenSdk.sendID3((String) args);
                    }
                }

                return null;
            }
        };

        disableApiCommand = new Callback() {
            public Object call(Object args) {
                if (nielsenSdk != null) {
                    // Argument is the boxed Boolean passed to setApiDisabled or createNielsenSdk;
                    // true disables.
                    nielsenSdk.appDisableApi((boolean) args);
                }

                return null;
            }
        };

        // Builds dataResolver, whose only known key is "meta".
        initMetaHandler();
    }

    /**
     * Rejects a null config, a config that is not a NielsenOptions, and an empty name by throwing
     * Error; the enabled flag switches the logger on or off.
     */
    @Override
    public void applyConfig(PluginConfig config) {
        if(config == null) {
            throw new Error("Reference to the configuration data cannot be NULL.");
        }
        if(!NielsenOptions.class.isInstance(config)) {
            throw new Error("Expected config data to be instance of AdobeNielsenPluginConfig");
        }

        this.config = (NielsenOptions)config;

		/*Logging*/
        if(this.config.enabled) {
            logger.enable();
        } else {
            logger.disable();
        }

        // Fixed clock interval used by resetTimer.
        timerInterval =  1;  // hardcoded

        if (this.config.name == null || this.config.name.isEmpty()) {
            throw new Error("configKey setting cannot be null or empty.");
        }
    }

    @Override
    public void initialize(PlayerUIBase playerBase) {
        // Handlers are registered before listeners because listeners refer to handlers by name;
        // resetTimer then creates the clock the tick listener depends on.
        super.initialize(playerBase);
        registerVideoHandlers();
        registerEventListeners();

        resetTimer();
    }

    @Override
    protected boolean canProcess() {
        // the plugin is in error state, stop all activity.
        if (lastError != null) {
            // Any stored error wins over the base class check.
            logger.error(pluginName, "_canProcess() > Plugin in ERROR state.");
            return false;
        }

        return super.canProcess();
    }

    @Override
    public void release() {

        // Pending commands are discarded first so none reach the SDK after release.
        if (eventQueue != null) {
            eventQueue.clear();
            eventQueue = null;
        }

        // Sets trackingEnabled to false, which makes a later createNielsenSdk with an existing
        // instance dispatch DISABLE_API(true).
        setApiDisabled(true);

        super.release();
    }

    private void initMetaHandler() {
        // Maps resolver keys to value suppliers; only "meta" is defined.
        final Map<String,Callback> handlers = new HashMap<String,Callback>();

        handlers.put("meta", new Callback() {
            public Object call(Object args) {
                return metadataMap;
            }
        });

        // For a list such as ["meta","x"] it returns {meta: metadataMap, x: null}; a null or empty
        // list returns null.
        dataResolver = new Callback() {
            @Override
            public Object call(Object args) {
                ArrayList<String> keys = (ArrayList<String>)args;

                if(keys == null || keys.size() == 0) {
                    return null;
                }

                Map<String,Object> vals = new HashMap<String,Object>();

                for(String key : keys) {
                    // Unknown keys are kept with null values so the caller sees every key it asked
                    // for.
                    vals.put(key, handlers.containsKey(key) ? handlers.get(key).call(this) : null);
                }

                return vals;
            }
        };
    }

    private void registerVideoHandlers() {
        // Names here must match the handler names passed to addListener in registerEventListeners.
        pluginManager.registerHandler(this, "handleVideoLoad", videoLoadHandler);
        pluginManager.registerHandler(this, "handleVideoUnload", videoUnloadHandler);
        pluginManager.registerHandler(this, "handleVideoStart", videoStartHandler);
        pluginManager.registerHandler(this, "handleVideoComplete", videoCompleteHandler);
        pluginManager.registerHandler(this, "handleVideoIdleStart", videoIdleStartHandler);
        pluginManager.registerHandler(this, "handlePlay", playHandler);
        pluginManager.registerHandler(this, "handlePause", pauseHandler);
        pluginManager.registerHandler(this, "handleAdStart", adStartHandler);
        pluginManager.registerHandler(this, "handleAdComplete", adCompleteHandler);
        pluginManager.registerHandler(this, "handleSeekStart", seekStartHandler);
        pluginManager.registerHandler(this, "handleSeekComplete", seekCompleteHandler);
        pluginManager.registerHandler(this, "handleBufferStart", bufferStartHandler);
        pluginManager.registerHandler(this, "handleBufferComplete", bufferCompleteHandler);
        pluginManager.registerHandler(this, "handleTimedMetadata", timedMetadataHandler);

        pluginManager.registerHandler(this, "handleTrackError", trackErrorHandler);

        pluginManager.registerHandler(this, "handleNielsenTimerTick", nielsenTimerTickHandler);
        pluginManager.registerHandler(this, "handleHeartbeatPluginError", heartbeatErrorHandler);
    }

    private void registerEventListeners()
    {
        // Each EventParam names a source, a value path and the alias key under which the handler
        // finds it, such as "videoHead" read by getVideoHead.
        pluginManager.addListener(new EventTrigger("player", "video_load"), this, "handleVideoLoad", null);
        ArrayList<EventParam> videoUnloadParams = new ArrayList<EventParam>();
        videoUnloadParams.add(new EventParam("player", "ad.isInAd", "isInAd"));            //player base
        videoUnloadParams.add(new EventParam("player", "video.playhead", "videoHead"));            //player base
        videoUnloadParams.add(new EventParam("player", "video.streamType", "streamType"));            //player base
        pluginManager.addListener(new EventTrigger("player", "video_unload"), this, "handleVideoUnload", videoUnloadParams);

        ArrayList<EventParam> videoStartParams = new ArrayList<EventParam>();
        videoStartParams.add(new EventParam("adobe-analytics", "rsid", "rsid"));
        videoStartParams.add(new EventParam("adobe-analytics", "mid", "mid"));
        videoStartParams.add(new EventParam("adobe-heartbeat", "session_id", "sessionId"));
        videoStartParams.add(new EventParam("player", "video.playhead", "videoHead"));            //player base
        videoStartParams.add(new EventParam("player", "video.streamType", "streamType"));            //player base
        videoStartParams.add(new EventParam("player", "video.length", "videoLength"));
        videoStartParams.add(new EventParam("player", "video.id", "videoId"));

        pluginManager.addListener(new EventTrigger("player", "video_start"), this, "handleVideoStart", videoStartParams);
        ArrayList<EventParam> videoCompleteParams = new ArrayList<EventParam>();
        videoCompleteParams.add(new EventParam("player", "ad.isInAd", "isInAd"));            //player base
        videoCompleteParams.add(new EventParam("player", "video.playhead", "videoHead"));            //player base
        videoCompleteParams.add(new EventParam("player", "video.streamType", "streamType"));            //player base
        pluginManager.addListener(new EventTrigger("player", "video_complete"), this, "handleVideoComplete", videoCompleteParams);
        pluginManager.addListener(new EventTrigger("adobe-heartbeat", "video_idle_start"), this, "handleVideoIdleStart", null);
        ArrayList<EventParam> playParams = new ArrayList<EventParam>();
        playParams.add(new EventParam("player", "ad.isInAd", "isInAd"));            //player base
        playParams.add(new EventParam("player", "video.playhead", "videoHead"));                //player base
        playParams.add(new EventParam("player", "video.streamType", "streamType"));            //player base
        pluginManager.addListener(new EventTrigger("player", "play"), this, "handlePlay", playParams);

        ArrayList<EventParam> pauseParams = new ArrayList<EventParam>();
        pauseParams.add(new EventParam("player", "video.playhead", "videoHead"));                //player base
        pauseParams.add(new EventParam("player", "video.streamType", "streamType"));            //player base
        pauseParams.add(new EventParam("player", "ad.isInAd", "isInAd"));            //player base
        pluginManager.addListener(new EventTrigger("player", "pause"), this, "handlePause", pauseParams);

        ArrayList<EventParam> adStartParams  = new ArrayList<EventParam>();
        adStartParams.add(new EventParam("player", "video.playhead", "videoHead"));                //player base
        adStartParams.add(new EventParam("player", "video.streamType", "streamType"));            //player base
        // ad_start carries no isInAd value, so the ad start handler relies on the plugin's own
        // inAd field.
        adStartParams.add(new EventParam("player", "ad.id", "adId"));                            //player base
        adStartParams.add(new EventParam("player", "ad.length", "adLength"));                          //player base
        pluginManager.addListener(new EventTrigger("player", "ad_start"), this, "handleAdStart", adStartParams);

        ArrayList<EventParam> adCompleteParams = new ArrayList<EventParam>();
        // ad_complete supplies isInAdBreak instead of isInAd, read by getInAdBreakFlag.
        adCompleteParams.add(new EventParam("player", "ad.isInAdBreak", "isInAdBreak"));        //player base
        adCompleteParams.add(new EventParam("player", "video.playhead", "videoHead"));            //player base
        adCompleteParams.add(new EventParam("player", "video.streamType", "streamType"));            //player base
        pluginManager.addListener(new EventTrigger("player", "ad_complete"), this, "handleAdComplete", adCompleteParams);
        ArrayList<EventParam> seekStartParams = new ArrayList<EventParam>();
        seekStartParams.add(new EventParam("player", "ad.isInAd", "isInAd"));
        seekStartParams.add(new EventParam("player", "video.playhead", "videoHead"));            //player base
        seekStartParams.add(new EventParam("player", "video.streamType", "streamType"));            //player base
        pluginManager.addListener(new EventTrigger("player", "seek_start"), this, "handleSeekStart", seekStartParams);
        ArrayList<EventParam> seekCompleteParams = new ArrayList<EventParam>();
        seekCompleteParams.add(new EventParam("player", "ad.isInAd", "isInAd"));                //player base
        seekCompleteParams.add(new EventParam("player", "video.playhead", "videoHead"));            //player base
        seekCompleteParams.add(new EventParam("player", "video.streamType", "streamType"));    //player base
        pluginManager.addListener(new EventTrigger("player", "seek_complete"), this, "handleSeekComplete", seekCompleteParams);

        ArrayList<EventParam> bufferStartParams = new ArrayList<EventParam>();
        bufferStartParams.add(new EventParam("player", "ad.isInAd", "isInAd"));            //player base
        bufferStartParams.add(new EventParam("player", "video.playhead", "videoHead"));            //player base
        bufferStartParams.add(new EventParam("player", "video.streamType", "streamType"));            //player base
        pluginManager.addListener(new EventTrigger("player", "buffer_start"), this, "handleBufferStart", bufferStartParams);
        ArrayList<EventParam> bufferCompleteParams = new ArrayList<EventParam>();
        bufferCompleteParams.add(new EventParam("player", "ad.isInAd", "isInAd"));                //player base
        bufferCompleteParams.add(new EventParam("player", "video.playhead", "videoHead"));            //player base
        bufferCompleteParams.add(new EventParam("player", "video.streamType", "streamType"));    //player base
        pluginManager.addListener(new EventTrigger("player", "buffer_complete"), this, "handleBufferComplete", bufferCompleteParams);

        // No params are requested, so the handler reads "_eventData" from whatever map the event
        // itself carries.
        pluginManager.addListener(new EventTrigger("player", "timed_metadata"), this, "handleTimedMetadata", null);

        ArrayList<EventParam> trackErrorParams = new ArrayList<EventParam>();
        trackErrorParams.add(new EventParam("player", "ad.isInAd", "isInAd"));        //player base
        trackErrorParams.add(new EventParam("player", "video.playhead", "videoHead"));    //player base
        trackErrorParams.add(new EventParam("player", "video.streamType", "streamType"));//player base
        pluginManager.addListener(new EventTrigger("player", "track_error"), this, "handleTrackError", trackErrorParams);

        // tick
        ArrayList<EventParam> nielsenTimerTickParams = new ArrayList<EventParam>();
        nielsenTimerTickParams.add(new EventParam("player", "video.playhead", "videoHead"));                //player base
        nielsenTimerTickParams.add(new EventParam("player", "video.streamType", "streamType"));            //player base
        nielsenTimerTickParams.add(new EventParam("player", "ad.isInAd", "isInAd"));                //player base
        // The event name carries the same "adobe-nielsen" name used when resetTimer and
        // resumeTimer address the clock.
        pluginManager.addListener(new EventTrigger("service.clock", "adobe-nielsen.tick"), this, "handleNielsenTimerTick", nielsenTimerTickParams);

        pluginManager.addListener(new EventTrigger("adobe-heartbeat", "error"), this, "handleHeartbeatPluginError", null);
    }

    private void resetTimer() {
        logger.debug(pluginName, "resetTimer().");

        // Asks service.clock to create the named clock with timerInterval; called at initialize,
        // in endTracking and at the start of an interruption.
        HashMap<String,Object> clockParams = new HashMap<String,Object>();
        clockParams.put("name", "adobe-nielsen");
        clockParams.put("interval", this.timerInterval);

        pluginManager.request("service.clock", "create", clockParams);
    }

    private void resumeTimer(){
        logger.debug(pluginName, "resumeTimer().");

        HashMap<String,Object> clockParams = new HashMap<String,Object>();
        clockParams.put("name", "adobe-nielsen");
        // The reset flag is passed along with the resume request for the same named clock.
        clockParams.put("reset", true);

        pluginManager.request("service.clock", "resume", clockParams);
    }

    @Override
    protected void unsubscribeAll() {
        // The "*" source with null event and handler removes every listener this plugin added.
        pluginManager.removeListener("*", null, null, this);
    }

    /**
     * Disable communication with Nielsen API.
     *
     */
    private void setApiDisabled(Boolean disabled)
    {
        // trackingEnabled is read by createNielsenSdk on the next load to keep the SDK in the same
        // mode.
        trackingEnabled = !disabled;

        // set the Nielsen offline mode
        if (nielsenSdk != null) {
            dispatchNielsenCommand(NielsenCommand.DISABLE_API, disabled);
        }
    }

    @Override
    public synchronized void onSuccess() {
        // Synchronized because the loader may report completion on another thread than the player
        // events.
        logger.debug(pluginName, "#onConfigLoaded() > {Nielsen:" + configLoader.active + ", MTVR:" + configLoader.pt1Enabled + ", OCR:" + configLoader.pt2Enabled + "}");
        // mark the fact that the DTM config file has been loaded. now can proceed...
        configLoaded = true;

        // configLoaded is set even for an inactive config, but the queue is resumed only when
        // active; otherwise queued commands stay unsent.
        if (configLoader.active)
        {
            flushEventQueue();
        }
    }

    @Override
    public void onFailure(String errorMessage) {
        logger.error(pluginName, "#onConfigError() > " + errorMessage);
        // A failed config load releases the plugin, discarding all queued commands.
        release();
    }

    private void startConfigLoad() {
        // restart the config loading
        resetConfigLoader();
        // resetConfigLoader runs first so configLoaded is false and the old loader detached before
        // the new one starts.
        configLoader = new DtmConfigLoader();
        // The listener is set before load() so a completion reported during load reaches onSuccess
        // or onFailure.
        configLoader.listener = this;
        configLoader.load(config.name, logger);
    }

    private void resetConfigLoader() {
        if (configLoader != null) {
            configLoader.listener = null;
            configLoader = null;
        }

        configLoaded = false;
    }

    private void enqueueCommand(Callback cmdCallback, Object cmdArgs) {
        // With no queue, as before a load or after release, the command is discarded.
        if (eventQueue != null) {
            CallbackTask task = new CallbackTask(cmdCallback, cmdArgs);
            eventQueue.enqueue(task);
        }
    }

    private void flushEventQueue() {
        // Resuming lets the queued CallbackTasks run in the order they were enqueued.
        if (eventQueue != null)
            eventQueue.resume();
    }

    // Nielsen Framework Access
    private void createNielsenSdk() {
        // trackingEnabled is set true only when a new instance is obtained; NielsenTracker gets
        // this plugin as its listener before getSdk is called.
        if (nielsenSdk == null) {
            // Nielsen sdk is internally a singleton instance.
            trackingEnabled = true;

            NielsenTracker.setListener(this);
            nielsenSdk = NielsenTracker.getSdk();

            // make sure the framework has been initialized
            if (nielsenSdk == null || !nielsenSdk.isValid()) {
                // An invalid instance is logged and the device values keep their defaults.
                String stringBuilder = "Failed to create a valid Nielsen App SDK framework";
                logger.error(pluginName, stringBuilder);
                return;
            }
            // This happens only once
            nuid = nielsenSdk.getNielsenId();
            // Read once per SDK instance since the block runs only while nielsenSdk is null.
            idfa = nielsenSdk.getDeviceId();
            sdkVersion = AppSdk.getMeterVersion();
            String infoMessage = String.format("Device information: Nuid(%s) IDFA(%s) Version(%s) UserOptOut(%s)",
                    nuid, idfa, sdkVersion, nielsenSdk.getNielsenId());
            logger.debug(pluginName, "Created Nielsen App SDK framework: " + infoMessage);
        }

        // Make sure that the nielsen framework is consistent with SDK setting
        if (!trackingEnabled && nielsenSdk != null)
            dispatchNielsenCommand(NielsenCommand.DISABLE_API, !trackingEnabled);
    }

    /**
     * Resets the plugin state, updating playhead, Nielsen values, ad start time and anything else required.
     */
    private void resetSessionState() {
        // Leaves sessionActive, inAd, contentEndReached, contentMetadataLoaded and configLoaded as
        // they are; callers clear those separately when needed.
        playhead = 0;
        analyticsParams = null;
        metadataMap = null;
        lastError = null;
        stopSent = false;
        timerRecreated = false;
        playing = false;
        nielsenCompleted = false;
        endSent = false;
        paused = false;
        seeking = false;
        buffering = false;
        adStartTime = 0;
        segmentStartTime = 0;
        adElapsedTime = 0;
    }

    /**
     * Builds a local map and assigns the field only when an SDK instance exists, so without one
     * metadataMap keeps its earlier value.
     */
    private void buildNielsenMetadata() {
        Map<String,Object> metadataMap = new HashMap<String, Object>();

        if (nielsenSdk != null)
        {
            // Player metadata is read first, so app metadata mapped to the same key overwrites it,
            // e.g. player clientid "a" with app clientid "b" yields a.nielsen.clientid "b".
            Map<String,Object> playerMetadata = NielsenTracker.getPlayerMetadata();

            // the app metadata provides the content metadata
            Map<String,Object> appMetadata = mediaInfoProvider.getMetadataInfo();

            // null values are put as empty strings
            if (playerMetadata != null) {
                for (Map.Entry<String, Object> entry : playerMetadata.entrySet()) {
                    String key = entry.getKey();

                    // Null values become "" so the key is still present; key matching ignores
                    // case.
                    String value = (entry.getValue() == null) ? "" : entry.getValue().toString();
                    if (key.equalsIgnoreCase("clientid"))
                        metadataMap.put("a.nielsen.clientid", value);
                    else if (key.equalsIgnoreCase("vcid"))
                        metadataMap.put("a.nielsen.vcid", value);
                    else if (key.equalsIgnoreCase("subbrand")) {
                        // subbrand writes to the same a.nielsen.vcid key as vcid, so whichever
                        // entry iterates last wins.
                        metadataMap.put("a.nielsen.vcid", value);
                    }
                    else if (key.equalsIgnoreCase("appid"))
                        metadataMap.put("a.nielsen.appid", value);
                }
            }

            if (appMetadata != null) {
                for (Map.Entry<String, Object> entry : appMetadata.entrySet()) {
                    String key = entry.getKey();
                    String value = (entry.getValue() == null) ? "" : entry.getValue().toString();
                    if (key.equalsIgnoreCase("program"))
                        metadataMap.put("a.nielsen.program", value);

                    else if (key.equalsIgnoreCase("title"))
                        metadataMap.put("a.nielsen.sega", value);
                    else if (key.equalsIgnoreCase("sega"))
                        metadataMap.put("a.nielsen.sega", value);
                    else if (key.equalsIgnoreCase("segb"))
                        metadataMap.put("a.nielsen.segb", value);
                    else if (key.equalsIgnoreCase("segc"))
                        metadataMap.put("a.nielsen.segc", value);

                    else if (key.equalsIgnoreCase("clientid"))
                        metadataMap.put("a.nielsen.clientid", value);
                    else if (key.equalsIgnoreCase("vcid"))
                        metadataMap.put("a.nielsen.vcid", value);
                    else if (key.equalsIgnoreCase("subbrand")) {
                        // Same shared-key rule as above; in app metadata, title and sega also
                        // share a.nielsen.sega.
                        metadataMap.put("a.nielsen.vcid", value);
                    }

                    else if (key.equalsIgnoreCase("adloadtype"))
                        metadataMap.put("a.nielsen.admodel", value);
                }
            }

            // These two keys are set after both loops, so no metadata source can override them.
            metadataMap.put("a.nielsen.ctype", "VIDEO");          // hardcoded
            metadataMap.put("a.nielsen.accmethod", "1");    // hardcoded

            this.metadataMap = metadataMap;
        }
    }

    /**
     * Starts or continues tracking for the given mode: PLAY once per session, metadata for the
     * mode, then the playhead at timeInMls or the current time.
     */
    private void beginTracking(Boolean inAdFlag, Double videoHead, String streamType, Long timeInMls) {
        logger.debug(pluginName, "Begin Nielsen Tracking withAd: " + inAdFlag);
        // After END, content cannot restart; ad tracking is still allowed.
        if (inAdFlag == false && this.endSent) {
            // content metadata cannot be sent after endcall()
            return;
        }

        // Unlike other paths this also requires isValid(), so an invalid instance sends nothing.
        if (nielsenSdk == null || !nielsenSdk.isValid()) {
            return;
        }

        // PLAY carries the channel info as JSON and is sent only once per session.
        if (!sessionActive) {
            // send this to Nielsen for content session
            dispatchNielsenCommand(NielsenCommand.PLAY, NielsenTracker.toJson(mediaInfoProvider.getChannelInfo()));
        }

        sessionActive = true;
        nielsenCompleted = false;

        // On the first ad of a session content metadata is loaded first, so a preroll still has
        // content metadata ahead of it.
        if (inAdFlag == true && this.contentMetadataLoaded == false) {
            // first send the most necessary and typically acquiable content metadata
            logger.debug(pluginName, "Load content metadata first");
            sendMetadata(false);
        }

        sendMetadata(inAdFlag);

        // Set even for ads, because content metadata went out just before.
        contentMetadataLoaded = true;

        // timeInMls is non-null only from ad_start, which passes adStartTime so the new ad's
        // playhead is 0.
        updatePlayheadPosition(videoHead, inAdFlag, streamType, timeInMls);
        setPlayheadPosition(inAdFlag);
    }

    /**
     * Handles the start of an interruption. Sends STOP once when nothing was already stopped and
     * isPlaying is true (seek start passes false), recreates the clock once, and inside an ad
     * stores the interruption start for later subtraction.
     */
    private void updatePlayState(Double videoHead, Boolean inAdFlag, String streamType, Boolean isPlaying) {
        // Checked before the caller sets its own paused or seeking flag, so only the first
        // overlapping interruption sends STOP.
        if ((this.stopSent == false) && (this.paused == false) && (this.seeking == false)) {
            // ignore transition state for paused, seeking, buffering, etc.
            if (isPlaying == true) {
                updatePlayheadPosition(videoHead, inAdFlag, streamType, null);
                setPlayheadPosition(inAdFlag);

                stopTracking();
                this.stopSent = true;
            }
        }

        // The clock is recreated once per interruption; updateStopState resumes it and clears
        // timerRecreated.
        if (this.timerRecreated == false && this.paused == false && this.seeking == false && this.buffering == false) {
            // Once per interruption; buffering also blocks it, so a buffer inside a pause does not
            // recreate the clock twice.
            resetTimer();
            this.timerRecreated = true;
        }

        // keep this initial playing start time(within ad, excluding bufferings, etc.)
        if ((inAdFlag == true) && (this.buffering == false) && (this.paused == false) && (this.seeking == false)) {
            // valid new 'playing' state, reset the clock
            this.segmentStartTime = Calendar.getInstance().getTimeInMillis();
        }
    }

    // prior state = STOP, new state = PLAYING(with correct new inAdFlag)
    private void updateStopState(Boolean inAdFlag, Double videoHead, String streamType, Boolean isPlaying) {
        // Ends an in-ad interruption: e.g. ad starts at 10 000 ms, pause at 15 000 sets
        // segmentStartTime, play at 18 000 adds 3 000 to adElapsedTime, and a tick at 20 000 gives
        // (20 000-10 000-3 000)/1000 = 7 s.
        if (inAdFlag == true) {
            // deduct buffering time out of the ad time spent.
            if ((this.segmentStartTime > 0) && (this.buffering == false) && (this.paused == false) && (this.seeking == false)) {
                this.adElapsedTime += Calendar.getInstance().getTimeInMillis() - this.segmentStartTime;

                // reset timer;
                this.segmentStartTime = 0;
            }
        }
        // Restarts tracking on the first play of a session, or when a STOP was sent, no pause or
        // seek remains and the caller reports playing.
        if (((this.stopSent == true) && (this.paused == false) && (this.seeking == false) && isPlaying) || this.playing == false) {
            // send this to Nielsen
            beginTracking(inAdFlag, videoHead, streamType, null);
            this.stopSent = false;
        }
        // Resumes the clock only once every interruption flag is clear, so overlapping pause and
        // buffer keep it recreated.
        if ((this.timerRecreated == true) && (this.paused == false) && (this.seeking == false) && (this.buffering == false)) {
            resumeTimer();
            this.timerRecreated = false;
        }
    }

    // This sends metadata into Nielsen Backend.
    private void sendMetadata(Boolean inAdFlag) {
        // Chooses ad or content metadata from the provider, adds derived keys, then copies
        // provider entries over them, so provider values win for any key they both have.
        Map<String, Object> appMetadata = null;
        // 1. retrieve the content and ad metadata
        if (inAdFlag == true) {
            appMetadata = this.mediaInfoProvider.getAdMetadataInfo();
        } else {
            appMetadata = this.mediaInfoProvider.getMetadataInfo();
        }

        // 1~. prepare the following
        Map<String,Object> metadataMap = new HashMap<String, Object>();

        // type is added only when the provider map exists and has no non-empty type; a null
        // provider map still sends the analytics ids.
        if ((appMetadata != null)) {
            // {ad/content}
            String mediaType = ((String) appMetadata.get("type"));
            if (mediaType == null || mediaType.length() == 0) {
                mediaType = (inAdFlag == true) ? "ad" : "content";
                metadataMap.put("type", mediaType);
            }
        }

        // 1-1. retrieve the additional things from analytics rsid, mid. etc
        if (analyticsParams != null && analyticsParams.get("rsid") != null) {
            // Analytics values come from the video_start arguments stored in analyticsParams.
            metadataMap.put("reportSuite", analyticsParams.get("rsid"));
        }
        if (analyticsParams != null && analyticsParams.get("mid") != null) {
            metadataMap.put("adobeId", analyticsParams.get("mid"));
        }
        if (analyticsParams != null && analyticsParams.get("vsid") != null) {
            metadataMap.put("adobeVsid", analyticsParams.get("vsid"));
        }

        // making sure the following keys are present
        if (appMetadata != null && (appMetadata.size() > 0)) {
            // 2. retrieve the following from HeartBeat playback int event
            if (inAdFlag == true) {
                // Missing ad assetid and length are filled from the ad_start arguments; keys the
                // provider already set are kept.
                if (!appMetadata.containsKey("assetid")) {
                    if (analyticsParams != null && analyticsParams.get("adId") != null)
                        appMetadata.put("assetid", analyticsParams.get("adId"));
                }
                if (!appMetadata.containsKey("length")) {
                    if (analyticsParams != null && analyticsParams.get("adLength") != null)
                        appMetadata.put("length", analyticsParams.get("adLength"));
                }
                if (appMetadata.containsKey("type")) {
                    String typeVal = ((String) appMetadata.get("type"));
                }

                // Loading ad metadata after the content reached its end is treated as a postroll,
                // so content END is sent first.
                if (this.contentEndReached) {
                    // complete the repeated session
                    completeContent();
                }
            } else {
                // Content assetid and length fall back to video_start's videoId and videoLength.
                if (!appMetadata.containsKey("assetid")) {
                    if (analyticsParams != null && analyticsParams.get("videoId") != null)
                        appMetadata.put("assetid", analyticsParams.get("videoId"));
                }
                if (!appMetadata.containsKey("length")) {
                    if (analyticsParams != null && analyticsParams.get("videoLength") != null)
                        appMetadata.put("length", analyticsParams.get("videoLength"));
                }
            }

            // then append all 1 ~ 1-1.
            metadataMap.putAll(appMetadata);
        }

        // 3 and send metadata to nielsen sdk's internal.
        // Content is packaged in JSON format.
        dispatchNielsenCommand(NielsenCommand.LOAD_METADATA, NielsenTracker.toJson(metadataMap));
    }

    /**
     * Sends END at most once per session; it has no effect without an SDK instance.
     */
    private void completeContent() {
        logger.debug(pluginName, "#contentCompleteNielsenTracking");
        if (!this.endSent) {
            if (nielsenSdk != null) {
                // Sent before END because setPlayheadPosition stops passing content playheads once
                // endSent is true.
                setPlayheadPosition(false);    // content sdk offset

                // send END event into Nielsen Backend.
                dispatchNielsenCommand(NielsenCommand.END, null);
                this.endSent = true;
            }
        }
    }


    /**
     * called during playback interruptions in order to stop tracking the content.
     * Quite the opposite of this is 'beginTracking'
     */
    private void stopTracking() {
        // Only dispatches STOP; callers keep the stopSent bookkeeping.
        logger.debug(pluginName, "Stopping Nielsen Tracking");
        if (nielsenSdk != null)
        {
            // send STOP event into Nielsen Backend.
            dispatchNielsenCommand(NielsenCommand.STOP, null);
        }
    }

    /**
     * Runs once per session because nielsenCompleted guards it: STOP, clock reset, END if not
     * already sent, then clears the session flags so a later beginTracking starts a new PLAY.
     */
    private void endTracking() {
        // This is called at endSession
        logger.debug(pluginName, "End Nielsen Tracking, Nielsen completed: " + nielsenCompleted);
        if (!this.nielsenCompleted) {
            stopTracking();

            // reset the timer
            resetTimer();

            if (nielsenSdk != null)
            {
                if (this.endSent == false) {
                    // send END event into Nielsen Backend.
                    dispatchNielsenCommand(NielsenCommand.END, null);
                    this.endSent = true;
                }
            }
            // contentMetadataLoaded is cleared so a following session loads content metadata
            // again.
            this.sessionActive = false;
            this.stopSent = false;
            this.timerRecreated = false;
            this.nielsenCompleted = true;
            this.contentMetadataLoaded = false;
            this.playing = false;
        }
    }

    // ad and content have their own playhead timeline
    private void updatePlayheadPosition(Double videoHead, Boolean inAdFlag, String streamType, Long createdTime) {
        // createdTime overrides the clock for callers that must compute from a fixed instant, such
        // as ad_start.
        long currentPos = (createdTime != null) ? createdTime.longValue() : Calendar.getInstance().getTimeInMillis();

        // Ad playhead is time since ad start minus interruption time, in whole seconds by integer
        // division, e.g. 7 999 ms gives 7.
        if (inAdFlag == true) {
            // for continuous ad play (from ad to ad), this could have been reset already
            if (this.adStartTime <= 0) {
                // store it
                this.adStartTime = currentPos;
            }

            // adElapsedTime holds only interruption time, so this counts playing milliseconds
            // since the ad started.
            long adTime = currentPos - this.adStartTime - this.adElapsedTime;

            // Nielsen's ad playhead is counted within the ad session/the time spent since AD start - not the stream-ish mega playhead timeline
            this.playhead = adTime / 1000;

        } else {
            // check for live vs playback. and then inspect the player playhead relevant to content playback.
            // live intensitive, the timeline is still ongoing(a), and for other cases, nielsen timeline is content-related(b)
            if ((streamType != null) && (streamType.equalsIgnoreCase("linear") || streamType.equalsIgnoreCase("live"))) {
                // (a)
                // for live, the system time relative to January 1, 1970
                // (also known as Unix epoch time) is used.
                this.playhead = (currentPos) / 1000;
            } else {
                // (b) pick up the playhead from the player
                this.playhead = videoHead.longValue();

                // near the end of the video content the content end is reached.
                double videoDuration = (this.analyticsParams != null && this.analyticsParams.get("videoLength") != null) ? Double.parseDouble(this.analyticsParams.get("videoLength")) : 0.0;

                // Content end check needs a positive length over 3 s; e.g. videoHead 597.8 gives
                // playhead 597 and videoLength "600" gives |597-600| = 3, so contentEndReached
                // becomes true. Shorter or missing lengths leave the flag unchanged.
                if (videoDuration > 3.0) {
                    // A non-numeric stored videoLength makes Double.parseDouble above throw
                    // NumberFormatException.
                    this.contentEndReached = (Math.abs(this.playhead - videoDuration) <= 3.0) ? true : false;
                }
            }
        }
    }

    /**
     * Dispatches the playhead only during an active session; ad playheads always go out, content
     * playheads only before END.
     */
    private void setPlayheadPosition(boolean inAdFlag) {
        if (nielsenSdk != null) {
            logger.debug(pluginName, "#setNielsenPlayheadPosition: "+ this.playhead);
            if ((this.sessionActive == true)) {
                if (inAdFlag == true) {

                    dispatchNielsenCommand(NielsenCommand.SET_PLAYHEAD, this.playhead);

                } else if (!this.endSent) {
                    // no content playhead after the END command
                    dispatchNielsenCommand(NielsenCommand.SET_PLAYHEAD, this.playhead);
                }
            }
        }
    }

    /**
     * Returns "" when the value is missing, which updatePlayheadPosition treats as non-live; a
     * non-HashMap argument throws ClassCastException.
     */
    private String getStreamType(Object eventData) {
        String streamType = "";
        if (eventData != null) {
            HashMap<String, Object> objParams = (HashMap<String, Object>) eventData;
            if (objParams.get("streamType") != null) {
                streamType = (String) objParams.get("streamType");
            }
        }

        return streamType;
    }

    /**
     * Defaults to false when the isInAd value is absent or the arguments are null.
     */
    private Boolean getInAdFlag(Object eventData) {
        Boolean bFlag = false;
        if (eventData != null) {
            HashMap<String, Object> objParams = (HashMap<String, Object>) eventData;
            if (objParams.get("isInAd") != null) {
                bFlag = (Boolean) objParams.get("isInAd");
            }
        }

        return bFlag;
    }

    /**
     * Returns 0.0 when the value is missing; the unboxing cast requires the stored value to be a
     * Double.
     */
    private double getVideoHead(Object eventData) {
        if (eventData != null) {
            HashMap<String, Object> objParams = (HashMap<String, Object>) eventData;
            if (objParams.get("videoHead") != null) {
                return (double) objParams.get("videoHead");
            }
        }
        return 0.0;
    }

    /**
     * Defaults to false, so a missing isInAdBreak ends ad mode on ad_complete.
     */
    private Boolean getInAdBreakFlag(Object eventData) {
        Boolean bFlag = false;
        if (eventData != null) {
            HashMap<String, Object> objParams = (HashMap<String, Object>) eventData;
            if (objParams.get("isInAdBreak") != null) {
                bFlag = (Boolean) objParams.get("isInAdBreak");
            }
        }

        return bFlag;
    }

    /**
     * Every command goes through eventQueue via enqueueCommand; none reaches the SDK directly from
     * here.
     */
    private void dispatchNielsenCommand(NielsenCommand cmd, Object cmdArg) {
        logger.debug(pluginName, "callNielsenCommand() > ["+cmd+", "+cmdArg+"]");

        // Logged before queuing, so the log shows commands that may later be discarded with the
        // queue.
        switch (cmd) {
            case PLAY:
                // keep the stored
                enqueueCommand(playCommand, cmdArg);
                break;
            case STOP:
                // keep the stored
                enqueueCommand(stopCommand, cmdArg);
                break;
            case END:
                // keep the stored
                enqueueCommand(endCommand, cmdArg);
                break;

            case DISABLE_API:
                // keep the stored
                enqueueCommand(disableApiCommand, cmdArg);
                break;

            case SET_PLAYHEAD:
                // keep the stored
                enqueueCommand(setPlayheadCommand, cmdArg);
                break;

            case SEND_ID3:
                enqueueCommand(sendId3Command, cmdArg);
                break;

            case LOAD_METADATA:
                enqueueCommand(loadMetadataCommand, cmdArg);
                break;

            case LOAD_OCR_METADATA:
                enqueueCommand(loadOcrMetadataCommand, cmdArg);
                break;

            default:
                break;
        }
    }

    /*Nielsen SDK events from IAppNotifier are ignored*/
    @Override
    public void onAppSdkEvent(long timestamp, int code, String description)
    {
    }
}
