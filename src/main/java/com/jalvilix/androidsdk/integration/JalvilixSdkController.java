/*
 * Sets up and runs the SDK's player side: the constructor builds the API services and plug-ins,
 * and registers them in three ordered listener chains for video, ad and data events. Each dispatch
 * method walks its chain and stops at the first listener that returns true. Playback commands from
 * PlayerController are queued in pendingCommands and run one at a time by a background RequestLoop
 * thread. That thread starts only once a player is attached and, when AdobePass is enabled, an
 * AdobePass instance exists. dispatchNext stops the thread and releases everything.
 */
package com.jalvilix.androidsdk.integration;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.jalvilix.androidsdk.integration.JalvilixEvents.SdkEvent;
import com.jalvilix.androidsdk.analytics.AdEvents;
import com.jalvilix.androidsdk.plugin.CastManager;
import com.jalvilix.androidsdk.analytics.VideoLoader;
import com.jalvilix.androidsdk.analytics.core.AnalyticsBase;
import com.jalvilix.androidsdk.analytics.core.ComScoreManager;
import com.jalvilix.androidsdk.analytics.core.ConvivaManager;
import com.jalvilix.androidsdk.analytics.core.GoogleAnalyticsManager;
import com.jalvilix.androidsdk.analytics.core.MoatManager;
import com.jalvilix.androidsdk.analytics.core.PingScheduler;
import com.jalvilix.androidsdk.analytics.core.RealTimeAnalytics;
import com.jalvilix.androidsdk.api.v2.MacroManager;
import com.jalvilix.androidsdk.nielsen.NielsenAdapter;
import com.jalvilix.androidsdk.nielsen.NielsenTvrTracker;
import com.jalvilix.androidsdk.plugin.adobepass.AdobePassEvent;
import com.jalvilix.androidsdk.adobepass.AdobePassManager;
import com.jalvilix.androidsdk.api.v2.JalvilixApiV2;
import com.jalvilix.androidsdk.player.JalvilixPlayerUI;
import com.jalvilix.androidsdk.player.VideoSession;
import com.jalvilix.androidsdk.player.vast.Playable;
import com.jalvilix.androidsdk.util.HttpClient;
import com.jalvilix.androidsdk.util.Logger;
import com.jalvilix.androidsdk.util.Pair;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main purpose of JalvilixSdkController is to handle SDK initialization
 * and command & event processes.
 */

public class JalvilixSdkController extends JalvilixSdk {
    /**
     * Built from the parent class, so log lines carry JalvilixSdk's simple name rather than this
     * subclass's name.
     */
    private final static String TAG = JalvilixSdk.class.getSimpleName();

    /**
     * The current VideoSession. It is null until attach and set back to null by dispatchNext, and
     * startIfReady will not start the request thread while it is null.
     */
    private VideoSession player;
    /**
     * FIFO queue of commands for the request thread. It is also the lock that guards the queue and
     * each playPlaylist call against teardown, so the reference is final.
     */
    private final LinkedList<PendingCommand> pendingCommands = new LinkedList<>();
    /**
     * Order in each chain decides who handles an event first: attach puts the player at index 0,
     * then come the caller's listener, API v2 and plug-ins, with the cast manager last.
     */
    private ArrayList<JalvilixEvents.VideoEventListener> videoEventListeners = new ArrayList<>();
    private ArrayList<AdEvents.PlayerEventListener> adobeEventListeners = new ArrayList<>();
    private ArrayList<JalvilixEvents.DataEventListener> dataEventListeners = new ArrayList<>();
    /**
     * Becomes true only in startIfReady and false only in dispatchNext. While false,
     * enqueueCommand rejects commands and the request loop exits.
     */
    private boolean running = false;
    /**
     * Time of the last loadWithFallback call in milliseconds, -1 before any load. With -1,
     * lastLoadTime plus the refresh interval is below the current time, so a live error before any
     * load takes the refresh path.
     */
    private long lastLoadTime = -1;
    /**
     * Alternated by live playback errors on the refresh path and cleared by load and by a found
     * failover channel. It feeds the failover hint passed to loadWithFallback.
     */
    private boolean failoverActive = false;
    /**
     * Reflects only successful mute and unmute calls made through this controller; it is never
     * read back from the player.
     */
    private boolean muted = false;
    /**
     * Created in the constructor and started by startIfReady once the controller is ready.
     */
    private Thread requestThread;

    private CastManager castManager;
    /**
     * Plug-ins kept so attach can hand them the UI and dispatchNext can release them, in addition
     * to their place in the listener chains.
     */
    private final ArrayList<AnalyticsBase> analyticsPlugins = new ArrayList<>();
    private AdobePassManager adobePass;

    /*
     * Constructors
     */
    // Construct with passing listeners for getting data from outside by interface
    public JalvilixSdkController(Context context, JalvilixEvents.VideoEventListener videoEventListener, JalvilixEvents.DataEventListener dataEventListener) {
        // Prepare the user agent for each request
        HttpClient.userAgent = "ANVSDK Android/" + getVersion() + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") ";

        // Fills the base-class fields with the inner implementations declared below; being inner
        // classes, they reach this controller's state directly.
        auth = new AnalyticsService();
        ads = new StatusService();
        plugins = new ShutdownService();
        analytics = new ConfigService();
        playback = new PlaybackService();
        controller = new PlayerController();

        // Executor for background work
        executor = Executors.newFixedThreadPool(2);

        // Setup the command request thread
        requestThread = new Thread(new RequestLoop());
        // Marked as a daemon so a loop still waiting on the queue does not keep the process alive;
        // it is started later, not here.
        requestThread.setName("JalvilixSDK Request Handler");
        requestThread.setDaemon(true);

        // Initialize Video Listener and Data Listener
        videoEventListeners.add(videoEventListener);
        // The caller's listeners go first, so they see video and data events before API v2, the
        // plug-ins and the cast manager.
        dataEventListeners.add(dataEventListener);

        // Register the API v2 listener
        JalvilixApiV2 apiV2 = JalvilixApiV2.create(context);
        // API v2 listens to ad and data events only, not to video events.
        adobeEventListeners.add(apiV2);
        dataEventListeners.add(apiV2);

        // Analytics plug-ins: the macro manager first, since the others expand macros through it,
        // then each plug-in the config enables.
        addAnalytics(new MacroManager());
        // PingScheduler is always added; only the plug-ins below depend on the config.
        addAnalytics(new PingScheduler());
        JalvilixConfig.Plugins enabled = JalvilixConfig.getInstance().plugins;
        if (enabled.isEnabled(JalvilixConfig.PluginType.comscore)) addAnalytics(new ComScoreManager(context));
        if (enabled.isEnabled(JalvilixConfig.PluginType.conviva)) addAnalytics(new ConvivaManager(context));
        if (enabled.isEnabled(JalvilixConfig.PluginType.googleanalytics)) addAnalytics(new GoogleAnalyticsManager(context));
        if (enabled.isEnabled(JalvilixConfig.PluginType.moat)) addAnalytics(new MoatManager());
        if (enabled.isEnabled(JalvilixConfig.PluginType.realtime)) addAnalytics(new RealTimeAnalytics(context));
        if (enabled.isEnabled(JalvilixConfig.PluginType.nielsendcr)) addAnalytics(new NielsenAdapter(context));
        if (enabled.isEnabled(JalvilixConfig.PluginType.nielsentvr)) addAnalytics(new NielsenTvrTracker(context));
        if (enabled.isEnabled(JalvilixConfig.PluginType.heartbeat)) addAnalytics(new com.jalvilix.androidsdk.metadata.HeartBeatManager());

        //Adobe
        if(JalvilixConfig.getInstance().plugins.isEnabled(JalvilixConfig.PluginType.adobepass)){
            // May return null. In that case nothing is registered for AdobePass, and startIfReady
            // waits for getInstance.
            adobePass = AdobePassManager.createNew(context, new AdobePassListener());
            // When creation fails, AdobePass is absent from the chains and startIfReady keeps
            // waiting, as described above.
            if(adobePass != null) {
                adobeEventListeners.add(adobePass);
                dataEventListeners.add(adobePass);
            }
        }

        // Initialize Cast Manager
        castManager = new CastManager(context);
        // Added after every plug-in, so in each chain the cast manager is asked last.
        videoEventListeners.add(castManager);
        adobeEventListeners.add(castManager);
        dataEventListeners.add(castManager);
        // Normally returns at once because no player is attached yet; attach or a successful
        // AdobePass init starts the SDK later.
        startIfReady();
    }

    /**
     * A plug-in joins the release list and all three chains, in the order it is added here.
     */
    private void addAnalytics(AnalyticsBase plugin) {
        analyticsPlugins.add(plugin);
        videoEventListeners.add(plugin);
        adobeEventListeners.add(plugin);
        dataEventListeners.add(plugin);
    }

    /*
     * Public Methods
     */
    // Stops the request thread and releases the player, AdobePass and cast resources
    public boolean dispatchNext() {
        // Clearing the flag first makes enqueueCommand reject new work and lets the loop leave its
        // 50 ms wait and exit.
        running = false;
        synchronized (pendingCommands) {
            pendingCommands.clear();
        }
        try {
            // Waits at most 500 ms. A command already running, such as a playlist load, may finish
            // after this, which is why the loop checks running again under the lock before
            // playing.
            requestThread.join(500);
        } catch (InterruptedException e) {
        }

        if (null != player) {
            player.close();
            player = null;
        }

        if(null != adobePass){
            adobePass.onClose();
            adobePass = null;
        }

        if (null != castManager) {
            castManager.release();
            castManager = null;
        }

        // Each plug-in is released once, then the list is emptied so a second call releases
        // nothing.
        for (AnalyticsBase plugin : analyticsPlugins) {
            plugin.release();
        }
        analyticsPlugins.clear();

        // New empty chains, so any dispatch after teardown reaches no listener and returns false.
        videoEventListeners = new ArrayList<>();
        adobeEventListeners = new ArrayList<>();
        dataEventListeners = new ArrayList<>();

        // Returns true in every case, including when nothing was running.
        return true;
    }


    /*
     * Private Methods
     */
    // fill the PendingCommand and offer to queue so that the request thread can pick it off one by one
    protected boolean enqueueCommand(CommandType command, Bundle args, Object payload) {
        // Commands sent before the SDK is ready are dropped, not held. For example, a load after
        // attach but before AdobePass init finishes gets false back for its play command.
        if (!running) return false;
        synchronized (pendingCommands) {
            // No notify is sent; the loop's 50 ms wait timeout picks the command up.
            pendingCommands.add(new PendingCommand(command, args, payload));
        }
        return true;
    }

    private void startIfReady(){
        // Makes repeated calls from the constructor, attach and the AdobePass listener harmless
        // once the thread has started.
        if(running)
            return;
        // With AdobePass enabled, the SDK waits until AdobePassManager.getInstance returns a
        // value; the init-success callback calls this method again.
        if(JalvilixConfig.getInstance().plugins.isEnabled(JalvilixConfig.PluginType.adobepass) &&
                AdobePassManager.getInstance() == null)
            return;
        if (null == player) return;

        // Set before start so the loop's first while (running) check sees true.
        running = true;
        requestThread.start();
        publish(SdkEvent.SDK_READY, "JalvilixSDK is ready.", new Bundle());
    }

    // command dispatch sending internal command to AdobePass Manager
    private void sendAdobeCommand(String command, Bundle extras) {
        // AdobePass receives commands as an ad event: the command name goes under "command" and
        // its arguments, possibly null, go under "commandExtra".
        Bundle adobeBundle = new Bundle();
        adobeBundle.putString("command", command);
        adobeBundle.putBundle("commandExtra", extras);
        // Goes through the whole ad chain, so any listener ahead of AdobePass, such as the player,
        // gets the first chance to handle it.
        dispatchAdobeEvent(AdEvents.AdEvent.HANDLE_ADOBE_COMMAND, adobeBundle);
    }

    // Fetches each MCP feed URL and publishes the loaded feed
    private void handleMcpFeedUrls(Bundle extras) {
        // The bundle must carry a "urls" string list.
        ArrayList<String> urls = extras.getStringArrayList("urls");
        for (String url : urls) {
            String mcpData = HttpClient.get(url, 3);
            // A URL whose fetch returns null is skipped, and the rest are still fetched.
            if (null == mcpData) continue;

            Bundle data = new Bundle();
            data.putString("mcpFeed", mcpData);
            data.putString("url", url.toString());
            // One MCP_FEED_READY event per successful URL, each with the feed text and its URL.
            // This runs on the request thread, so queued commands wait until all fetches finish.
            dispatchDataEvent(SdkEvent.MCP_FEED_READY, "MCP Feed is ready", data);
        }
    }

    /*
     *  Internal Callbacks/Listeners
     */
    // Video Event Dispatch (Video section)
    public boolean dispatchVideoEvent(JalvilixEvents.VideoEvent event, Bundle args) {
            // Listeners get an empty bundle instead of null.
            if (null == args) args = new Bundle();

            // on a live playback error, reload the channel or switch to the failover channel
            if (event == JalvilixEvents.VideoEvent.VIDEO_PLAYBACK_ERROR) {
                // let internal listeners (video session) have a shot at it first
                if (null != player) {
                    // The session gets the first chance at a playback error, before any reload or
                    // failover is tried; if it handles the error, nothing else runs.
                    if (player.onVideoEvent(event, args)) {
                        Logger.debug(TAG, player.getClass() + " handled event: " + event);
                        return true;
                    }

                    Playable p = null;
                    try {
                        p = player.getPrimaryPlayable();
                    } catch (RuntimeException rt) {
                        rt.printStackTrace();
                        Logger.error(TAG, "Error trying to find content playable");
                        // Returns false without trying the listener chain when the primary
                        // playable cannot be read.
                        return false;
                    }

                    // Only a live (non-VOD) primary playable takes the reload or failover path;
                    // VOD errors and a missing playable fall through to the chain.
                    boolean live = null != p && !p.isVod();
                    if (live) {
                        // Flips on every live playback error. It is passed on as the failover hint
                        // only together with isRefreshMcp, so successive refresh reloads alternate
                        // the hint. load resets it to false.
                        failoverActive = !failoverActive;
                        // Example: with an interval of 60000 ms and the last load at 100000, an
                        // error at 130000 gives 160000 < 130000, false, so the failover channel is
                        // tried. At 170000 it is true, so the same mcpId is reloaded.
                        boolean isRefreshMcp = (lastLoadTime + JalvilixConfig.getInstance().video.mcpRefreshInterval) < System.currentTimeMillis();

                        // On the refresh path the fallback is the channel that is already playing,
                        // so the stream is reloaded.
                        String fallbackChannel = p.getExtras().getString("mcpId");
                        if(!isRefreshMcp) {
                            fallbackChannel = p.getExtras().getString("mcpFailoverChannel");
                            if (fallbackChannel == null) {
                                dispatchDataEvent(SdkEvent.VIDEO_FAILOVER_FAILURE, "There is no failover channel", new Bundle());
                                // With no failover channel nothing is loaded, and the error goes
                                // on to the video listeners.
                                fallbackChannel = null;
                            }
                            else {
                                // Finding a failover channel clears the alternation, so the next
                                // refresh reload starts again from a false hint.
                                failoverActive = false;
                                fallbackChannel = p.getExtras().getString("mcpFailoverChannel");
                                Bundle bundle = new Bundle();
                                bundle.putString("failoverchannel", fallbackChannel);
                                boolean hasSubscriber = dispatchDataEvent(SdkEvent.VIDEO_FAILOVER_SUCCESS, "There is failover channel. It's " + fallbackChannel, bundle);
                                // If any data listener handles the success event, the app takes
                                // over the switch and the SDK loads nothing itself; the error then
                                // goes to the video chain.
                                if (hasSubscriber) {
                                    fallbackChannel = null;
                                }
                            }
                        }

                        // Empty channel ids are treated like null and not loaded.
                        if (null != fallbackChannel && !fallbackChannel.isEmpty()) {
                            CastPayload fallbackOpts = p.getIntegration();
                            // seekTo is in milliseconds and integer division gives whole seconds,
                            // e.g. 95500 becomes 95, so playback resumes near where it stopped.
                            fallbackOpts.videoInfo.startFromInSec = p.getExtras().getLong("seekTo", 0) / 1000;
                            // Calls loadWithFallback directly, not load, so failoverActive keeps
                            // its value; no video token is passed.
                            controller.loadWithFallback(fallbackChannel, JalvilixEvents.VideoType.VIDEO_TYPE_MCP, fallbackOpts, isRefreshMcp && failoverActive, null);
                            return true;
                        }
                    }
                }
            }

            // pass up the video event chain until someone handles it
            for (JalvilixEvents.VideoEventListener listener : videoEventListeners) {
                if (listener.onVideoEvent(event, args)) {
                    Logger.debug(TAG, listener.getClass() + " handled event: " + event);
                    return true;
                }
            }
            return false;
    }

    // Adobe Event Dispatch
    public boolean dispatchAdobeEvent(AdEvents.AdEvent event, Bundle args) {
            // Listeners get an empty bundle instead of null.
            if (null == args) args = new Bundle();

            // A new-event notice is queued for the request thread only when a primary playable
            // exists; its channel id is that playable's upload_id. The event still reaches the ad
            // chain.
            if (event == AdEvents.AdEvent.EVENT_NEW_EVENT) {
                Bundle bundle = new Bundle();
                bundle.putString("id", args.getString("id"));
                Playable current = null == player ? null : player.getPrimaryPlayable();
                if (null != current) {
                    bundle.putString("channelId", current.getExtras().getString("upload_id"));
                    bundle.putString("type", args.getString("type"));
                    // The result is ignored, so the notice is dropped silently when the SDK is not
                    // running.
                    enqueueCommand(CommandType.HANDLE_NEW_EVENT, bundle, null);
                }
            } else if (event == AdEvents.AdEvent.REQUEST_GO_LIVE) {
                Playable p = player.getPrimaryPlayable();
                // Without a primary playable, or for VOD content, go-live returns false and the ad
                // chain never sees the event.
                if (null == p) return false;
                boolean live = !p.isVod();
                if (!live) return false;

                CastPayload opts = p.getIntegration();
                // Same milliseconds-to-seconds conversion as in the failover reload.
                opts.videoInfo.startFromInSec = p.getExtras().getLong("seekTo", 0) / 1000;
                // load resets failoverActive before reloading the live upload_id. The event still
                // goes on to the listeners.
                controller.load(p.getExtras().getString("upload_id"), JalvilixEvents.VideoType.VIDEO_TYPE_MCP, opts);
            }

        // The first listener that returns true ends the walk, so later listeners never see that
        // event.
        for (AdEvents.PlayerEventListener listener : adobeEventListeners) {
            if (listener.onEvent(event, args)) {
                Logger.debug(TAG, listener.getClass() + " handled event: " + event);
                return true;
            }
        }
        return false;
    }

    // Data Event Dispatch
    public boolean dispatchDataEvent(JalvilixEvents.SdkEvent event, String message, Bundle args) {
            // Same chain rule as above; the boolean result tells the caller whether anyone handled
            // the event, which the failover path relies on.
            if (null == args) args = new Bundle();
            for (JalvilixEvents.DataEventListener listener : dataEventListeners) {
                if (listener.onDataEvent(event, message, args)) {
                    Logger.debug(TAG, listener.getClass() + " handled event: " + event);
                    return true;
                }
            }
            return false;
    }

    /*
     *  Internal Classes
     */
    // Task Item Container. Managed commands.
    private class PendingCommand {
        /**
         * The play commands carry a CastPayload as payload; STOP and most AdobePass commands carry
         * a null bundle and payload.
         */
        protected final CommandType type;
        protected final Bundle bundle;
        protected final Object payload;

        public PendingCommand(CommandType type, Bundle bundle, Object payload) {
            this.type = type;
            this.bundle = bundle;
            this.payload = payload;
        }
    }

    // Command Loop implementation. Each Task is executed one by one.
    // ADOBEPASS command dispatch is also managed in here
    private class RequestLoop implements Runnable {
        @Override
        public void run() {
            // Checked once per command, so a cleared flag ends the loop after the current command.
            while (running) {
                PendingCommand command;
                synchronized (pendingCommands) {
                    while (pendingCommands.isEmpty() && running) {
                        try {
                            // Waits with a timeout, not for a notify; this is how new commands and
                            // a cleared running flag are noticed.
                            pendingCommands.wait(50);
                        }
                        catch (InterruptedException ignored) {
                        }
                    }
                    // One command is taken while the lock is held and run after it is released, so
                    // a call to enqueueCommand from another thread does not wait for it. One made
                    // from this thread is appended and runs in a later pass.
                    command = pendingCommands.pollFirst();
                }
                // Null when the loop left its wait because running was cleared and the queue is
                // empty.
                if (null != command) {

                        if (command.type == CommandType.PLAY_MCP) {
                            // The playlist is built outside the lock, so enqueueCommand and
                            // dispatchNext are not blocked during the load.
                            Pair<ArrayList<Playable>, Playable> playlist = VideoLoader.loadMcp(command.bundle.getString("mcpId"), command.bundle.getBoolean("isFailover"), (CastPayload) command.payload, command.bundle.getString("videoToken"));

                            if (playlist == null || playlist.first.size() <= 0) {
                                Logger.error(TAG, "Playlist to be played is empty.");
                                // load queues STOP ahead of every play command, so an empty
                                // playlist leaves the player stopped and moves on to the next
                                // command.
                                continue;
                            }

                            // Under the lock, so dispatchNext cannot close and clear the player meanwhile.
                            synchronized (pendingCommands) {
                                if (running) player.playPlaylist(playlist.first, playlist.second);
                            }
                        }
                        else if (command.type == CommandType.PLAY_MCP_DIRECT) {
                            // Same flow as PLAY_MCP, except the string under "mcpId" is given to
                            // loadFromJsonString.
                            Pair<ArrayList<Playable>, Playable> playlist = VideoLoader.loadFromJsonString(command.bundle.getString("mcpId"), command.bundle.getBoolean("isFailover"), (CastPayload) command.payload, command.bundle.getString("videoToken"));

                            if (playlist == null || playlist.first.size() <= 0) {
                                Logger.error(TAG, "Playlist to be played is empty.");
                                continue;
                            }
                            synchronized (pendingCommands) {
                                if (running) player.playPlaylist(playlist.first, playlist.second);
                            }
                        }
                        else if (command.type == CommandType.PLAY_URL) {
                            // A direct URL uses only the string under "mcpId" and the payload; the
                            // failover hint and token are not used.
                            Pair<ArrayList<Playable>, Playable> playlist = VideoLoader.loadDirectUrl(command.bundle.getString("mcpId"), (CastPayload) command.payload);
                            if (playlist == null || playlist.first.size() <= 0) {
                                Logger.error(TAG, "Playlist to be played is empty.");
                                continue;
                            }

                            synchronized (pendingCommands) {
                                if (running) player.playPlaylist(playlist.first, playlist.second);
                            }
                        }
                        else if (command.type == CommandType.HANDLE_NEW_EVENT) {
                            // The last argument is true when "type" is missing or equals "mcpid"
                            // in any letter case.
                            VideoLoader.checkLinearMetadata(command.bundle.getString("id"), command.bundle.getString("channelId"), command.bundle.getString("type", "mcpid").equalsIgnoreCase("mcpid"));
                        }
                        else if (command.type == CommandType.STOP) {
                            player.stop(true);
                        }
                        else if (command.type == CommandType.ADOBE_CHECK_AUTHN) {
                            // Sends checkAuthN and login with no extras; the temp-pass and MVPD
                            // commands pass their bundle on as commandExtra.
                            sendAdobeCommand("checkAuthN", null);
                        }
                        else if (command.type == CommandType.ADOBE_LOGIN) {
                            sendAdobeCommand("login", null);
                        }
                        else if (command.type == CommandType.ADOBE_LOGIN_TEMPPASS) {
                            sendAdobeCommand("loginTempPass", command.bundle);
                        }
                        else if (command.type == CommandType.ADOBE_LOGOUT) {
                            // The STOP is appended behind this command, so the logout command is
                            // sent first and the stop follows after it.
                            controller.stop();
                            sendAdobeCommand("logout", null);
                        }
                        else if (command.type == CommandType.ADOBE_SET_SELECTED_MVPD) {
                            sendAdobeCommand("setSelectedMVPD", command.bundle);
                        }
                        else if (command.type == CommandType.JALVILIX_GET_MCP_FEED) {
                            // The command's bundle supplies the "urls" list that handleMcpFeedUrls
                            // reads.
                            handleMcpFeedUrls(command.bundle);
                        }
                }
            }
        }
    }

    // Player Controller implementation (API Section)
    public class PlayerController extends JalvilixSdk.PlayerController {
        @Override
        public boolean attach(Context context, JalvilixPlayerUI ui) {
            Logger.debug(TAG, "JalvilixSDK::initPlayer:");
            // Both arguments are required; nothing changes when either is null.
            if (null == context || null == ui) {
                Logger.error(TAG, "Player initialization is failed. Do not pass null parameters");
                return false;
            }
            // The old session leaves the video and ad chains and is closed, so at most one
            // VideoSession gets events.
            if (null != player) {
                videoEventListeners.remove(player);
                adobeEventListeners.remove(player);
                player.close();
            }
            player = new VideoSession(context, ui);
            Logger.register(player);
            // Index 0 puts the session ahead of every other video and ad listener. It is not added
            // to the data chain.
            videoEventListeners.add(0, player);
            adobeEventListeners.add(0, player);
            playerUi = ui;
            // initialize the UI state
            playerUi.videoController.setVisibility(View.GONE);
            playerUi.videoController.setAutoHide(false);
            playerUi.videoController.setState(JalvilixPlayerUI.PlayerState.PLAY, null);
            playerUi.videoController.setState(JalvilixPlayerUI.PlayerState.PAUSE, null);
            playerUi.controlBarController.setControlState(JalvilixPlayerUI.ControlBarItem.FULLSCREEN, View.VISIBLE);

            castManager.setPlayerUi(ui);
            // Every plug-in gets the new UI on each attach, not only the first.
            for (AnalyticsBase plugin : analyticsPlugins) {
                plugin.onAttach(ui);
            }
            // Attach is the usual trigger that starts the request thread once a player exists.
            startIfReady();
            return true;
        }

        @Override
        public JSONObject getSettings() {
            Logger.debug(TAG, "JalvilixSDK::getStatus:");
            if (null == player) {
                Logger.error(TAG, "Player is not initialized");
                // Returns null, not an empty object, when no player is attached.
                return null;
            }
            return player.getVideoStatus();
        }

        @Override
        public boolean play() {
            Logger.debug(TAG, "JalvilixSDK::play:");
            if (null == player) {
                Logger.error(TAG, "Player is not initialized");
                return false;
            }
            // play and resume both call the session's resume.
            return player.resume();
        }

        @Override
        public boolean goLive() {
            Logger.debug(TAG, "JalvilixSDK::goLive:");
            if (null == player) {
                Logger.error(TAG, "Player is not initialized");
                return false;
            }
            return player.goLive();
        }

        @Override
        public boolean load(String video, JalvilixEvents.VideoType videoType, CastPayload payload) {
            Logger.debug(TAG, "JalvilixSDK::load() " + video + " | " + videoType);
            // A load from the caller starts the failover alternation over; internal reloads call
            // loadWithFallback and keep it.
            failoverActive = false;
            return loadWithFallback(video, videoType, payload, false, null);
        }

        @Override
        protected boolean loadWithFallback(String video, JalvilixEvents.VideoType videoType, CastPayload payload, boolean failoverHint, String token) {
            Logger.debug(TAG, "JalvilixSDK::load() " + video + " | " + videoType + " | failover:" + failoverHint + " | token:" + (null == token ? null : "***"));
            // Set before validation, so even a rejected call restarts the refresh interval checked
            // on live errors.
            lastLoadTime = System.currentTimeMillis();

            if (null == video || video.isEmpty()) {
                Logger.error(TAG, "Please don't set video to null.");
                return false;
            }

            if (null == player) {
                Logger.error(TAG, "Player is not initialized");
                return false;
            }

            // Sent before any command is queued, so listeners hear it even if the queue later
            // rejects the load.
            dispatchDataEvent(SdkEvent.VIDEO_LOAD_STARTED, "Video load has started.", null);

            // The return value is ignored: a null payload only logs an error and the load goes on.
            updatePlaybackOptions(payload);
            // STOP is queued ahead of the play command, and the FIFO loop runs it first, so the
            // current stream stops before the new playlist plays.
            enqueueCommand(CommandType.STOP, null, null);

            try {
                Logger.debug(TAG, "JalvilixSDK::load() JalvilixConfig: " + JalvilixConfig.getConfig().toString(1));
                Logger.debug(TAG, "JalvilixSDK::load() JalvilixPlaybackOptions: " + payload);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            Bundle bundle = new Bundle();
            bundle.putString("mcpId", video);
            // The token is added only when non-empty, and the log line above masks it.
            if (null != token && token.length() > 0)
                bundle.putString("videoToken", token);
            bundle.putBoolean("isFailover", failoverHint);

            if (videoType == JalvilixEvents.VideoType.VIDEO_TYPE_MCP) {
                return enqueueCommand(CommandType.PLAY_MCP, bundle, payload);
            }
            else if (videoType == JalvilixEvents.VideoType.VIDEO_TYPE_MCP_DIRECT) {
                return enqueueCommand(CommandType.PLAY_MCP_DIRECT, bundle, payload);
            }
            else if (videoType == JalvilixEvents.VideoType.VIDEO_TYPE_URL) {
                return enqueueCommand(CommandType.PLAY_URL, bundle, payload);
            }
            // An unrecognised video type queues only the STOP and still returns true.
            return true;
        }

        @Override
        public boolean pause() {
            Logger.debug(TAG, "JalvilixSDK::pause:");
            if (null == player) {
                Logger.error(TAG, "Player is not initialized");
                return false;
            }
            return player.pause();
        }

        @Override
        public boolean resume() {
            Logger.debug(TAG, "JalvilixSDK::resume:");
            if (null == player) {
                Logger.error(TAG, "Player is not initialized");
                return false;
            }
            return player.resume();
        }

        @Override
        public boolean stop() {
            Logger.debug(TAG, "JalvilixSDK::stop: ");
            if (null == player) {
                Logger.error(TAG, "Player is not initialized");
                return false;
            }
            // Queued, not called directly, so the stop runs in order after commands already
            // waiting. It returns true even when the queue rejects it because the SDK is not
            // running.
            enqueueCommand(CommandType.STOP, null, null);
            return true;
        }

        @Override
        public boolean seek(float timeSeconds) {
            Logger.debug(TAG, "JalvilixSDK::seekVideo: " + timeSeconds);
            if (null == player) {
                Logger.error(TAG, "Player is not initialized");
                return false;
            }
            // Converts seconds to milliseconds and truncates, e.g. 12.3456 becomes 12345.
            return player.seek((long) (timeSeconds * 1000));
        }

        @Override
        public boolean setSpeed(float speed) {
            Logger.debug(TAG, "JalvilixSDK::setSpeed: " + speed);
            Logger.error(TAG, "Playback speed is not supported by the player");
            // Always false; the speed is only logged.
            return false;
        }

        @Override
        public boolean setVolume(float volume) {
            Logger.debug(TAG, "JalvilixSDK::setVolume: " + volume);
            if (null == player) {
                Logger.error(TAG, "Player is not initialized");
                return false;
            }
            return player.setVolume(volume);
        }

        @Override
        public boolean mute() {
            Logger.debug(TAG, "JalvilixSDK::mute:");
            if (null == player) {
                Logger.error(TAG, "Player is not initialized");
                return false;
            }
            boolean done = player.mute();
            // The flag changes only when the player reports success, so a failed mute leaves
            // isMuted unchanged.
            if (done) muted = true;
            return done;
        }

        @Override
        public boolean unmute() {
            Logger.debug(TAG, "JalvilixSDK::unmute: ");
            if (null == player) {
                Logger.error(TAG, "Player is not initialized");
                return false;
            }
            boolean done = player.unmute();
            if (done) muted = false;
            return done;
        }

        @Override
        public boolean isMuted() {
            return muted;
        }

        public boolean updatePlaybackOptions(CastPayload opts) {
            Logger.debug(TAG, "JalvilixSDK::updatePlaybackOptions: " + opts);
            if (null == opts) {
                Logger.error(TAG, "Please don't set JalvilixPlaybackOptions to null.");
                return false;
            }

            if (null == player) {
                Logger.error(TAG, "Player is not initialized");
                return false;
            }

            // Custom data is sent to the ad chain as a string from its toString, for the player,
            // AdobePass or a plug-in to take.
            if (null != opts.customData) {
                Bundle bundle = new Bundle();
                bundle.putString("userData", opts.customData.toString());
                dispatchAdobeEvent(AdEvents.AdEvent.EVENT_USER_DATA, bundle);
            }

            // Chromecast user data follows the same path under its own event and key.
            if (null != opts.chromecastUserData) {
                Bundle bundle = new Bundle();
                bundle.putString("chromecastUserData", opts.chromecastUserData.toString());
                dispatchAdobeEvent(AdEvents.AdEvent.EVENT_CHROMECAST_USER_DATA, bundle);
            }

            return true;
        }
    }

    // Playback implementation (API Section)
    public class PlaybackService extends JalvilixSdk.Playback {

    }

    // Analytics2 implementation (API Section)
    public class ConfigService extends JalvilixSdk.Analytics2 {
    }

    // Plugins implementation (API Section)
    public class ShutdownService extends JalvilixSdk.Plugins {
        @Override
        public boolean isReady() {
            // Delegates to dispatchNext, so this call tears down the controller and returns true.
            return dispatchNext();
        }
    }

    // Ads implementation (API Section)
    public class StatusService extends JalvilixSdk.Ads {
    }

    // Auth implementation (API Section)
    public class AnalyticsService extends JalvilixSdk.Auth {
    }

    private class AdobePassListener implements AdobePassEvent.Listener {

        @Override
        public boolean onAdobeEvent(AdobePassEvent.Type event, Bundle data) {
            // Init success is the second start trigger besides attach; startIfReady still requires
            // an attached player.
            if(event == AdobePassEvent.Type.EVENT_INIT_SUCCESS) {
                dispatchDataEvent(SdkEvent.ADOBEPASS_INIT_SUCCESS, "AdobePass has been initialized.",new Bundle());
                startIfReady();
            }

            else if(event == AdobePassEvent.Type.EVENT_INIT_FAILED){
                dispatchDataEvent(SdkEvent.ADOBEPASS_INIT_FAILED, "AdobePass could not been initialized.",new Bundle());
            }

            else if(event == AdobePassEvent.Type.EVENT_MVPD_ID){
                String mvpdId = data.getString("mvpd_id");
                // The MVPD id is stored in the shared device info before the data event is sent,
                // so listeners already see it there.
                JalvilixConfig.getInstance().deviceInfo.put(JalvilixConfig.DeviceInfoKey.mvpdId, mvpdId);
                Bundle bundle = new Bundle();
                bundle.putString("mvpdId", mvpdId);
                dispatchDataEvent(SdkEvent.ADOBEPASS_AUTHN_MVPDID, "MVPD ID",bundle);
            }

            else if(event == AdobePassEvent.Type.EVENT_AUTHENTICATED){
                dispatchDataEvent(SdkEvent.ADOBEPASS_USER_AUTHENTICATED, "User is authenticated.",new Bundle());
            }

            else  if(event == AdobePassEvent.Type.EVENT_NOT_AUTHENTICATED){
                // Clears the stored MVPD id and reports an empty id with authenticated set to
                // false.
                JalvilixConfig.getInstance().deviceInfo.put(JalvilixConfig.DeviceInfoKey.mvpdId, "");
                Bundle bundle = new Bundle();
                bundle.putBoolean("authenticated", false);
                bundle.putString("mvpdId", "");
                dispatchDataEvent(SdkEvent.ADOBEPASS_USER_NOT_AUTHENTICATED, "User is not authenticated.",bundle);
            }

            else if(event == AdobePassEvent.Type.EVENT_NEED_MVPD_PICKER){
                // The picker and login-view events return the dispatch result, so AdobePass learns
                // whether the app handled them.
                return dispatchDataEvent(SdkEvent.ADOBEPASS_MVPD_PICKER_NEEDED, "Adobe needs picker activity.",data);
            }

            else if(event == AdobePassEvent.Type.EVENT_NEED_LOGIN_ACTIVITY){
                return dispatchDataEvent(SdkEvent.ADOBEPASS_LOGIN_VIEW_NEEDED, "Adobe needs login activity.",data);
            }

            else if(event == AdobePassEvent.Type.EVENT_LOGIN_CANCELLED){
                dispatchDataEvent(SdkEvent.ADOBEPASS_LOGIN_CANCELLED, "Adobe login process has been cancelled by user.",data);
            }

            else if(event == AdobePassEvent.Type.EVENT_LOGGED_OUT){
                dispatchDataEvent(SdkEvent.ADOBEPASS_USER_LOGGED_OUT, "User is logged out.",new Bundle());
            }

            else if(event == AdobePassEvent.Type.EVENT_ERROR){
                dispatchDataEvent(SdkEvent.ADOBEPASS_ERROR, "AdobePass has encountered an error.",data);
            }

            // Every other event reports not handled, whatever the data listeners returned.
            return false;
        }
    }

    // Commands handled by the request thread
    enum CommandType {
        ADOBE_CHECK_AUTHN,
        ADOBE_LOGIN,
        ADOBE_LOGIN_TEMPPASS,
        ADOBE_LOGOUT,
        ADOBE_SET_SELECTED_MVPD,
        JALVILIX_GET_MCP_FEED,
        PLAY_MCP,
        PLAY_MCP_DIRECT,
        PLAY_URL,
        STOP,
        HANDLE_NEW_EVENT
    }
}
