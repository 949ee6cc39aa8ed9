/*
 * Collects playback lifecycle events as short report tokens in a queue. A background thread wakes
 * every 10 seconds and joins them into one comma-separated act parameter of a GET URL sent through
 * HttpClient. VIDEO_LOAD_STARTED creates a fresh Session and starts the worker; load success fills
 * the Session's identifiers from the video JSON; load, authorization and playback failures, and
 * video end, enqueue a token where the branch requires and stop the loop. flush reads Session
 * fields when it turns each token into text, so a token shows the values current at send time
 * rather than at enqueue time. A send that gets no response is kept and retried before any new
 * batch.
 */
package com.jalvilix.androidsdk.analytics.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import com.jalvilix.androidsdk.analytics.AdEvents;
import com.jalvilix.androidsdk.integration.JalvilixConfig;
import com.jalvilix.androidsdk.integration.JalvilixEvents;
import com.jalvilix.androidsdk.integration.JalvilixSdk;
import com.jalvilix.androidsdk.util.DeviceUtils;
import com.jalvilix.androidsdk.util.HttpClient;
import com.jalvilix.androidsdk.util.Logger;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * The RealTimeAnalytics class runs a worker-thread that handles all Events for Real Time Analytics Data Generation
 * These are sent in a batch to the API endpoint every 10 seconds (+ network delay)
 * Sample Log Events: start-try, start-fail:error_code, start-ok:msec, video-loaded:msec, rebuffer, playing:bitrate, ad, hs:hotspots~duration_sec
 */
public class RealTimeAnalytics extends AnalyticsBase {
    private static String logTag = RealTimeAnalytics.class.getSimpleName();
    /**
     * Fallback base URL used when the configured service_url is empty. It ends in "?" so buildUrl
     * can append parameters directly.
     */
    private final String serviceUrl = "https://rt.analytics.example/?";
    /**
     * Sleep in milliseconds between flush cycles of the worker.
     */
    private final int timeoutMs = 10000;

    /**
     * Shared by the callback thread and the worker; each access synchronizes on the list itself.
     */
    private final LinkedList<ReportEvent> pendingEvents;
    private ReportSender sender;
    private Session session;
    private WeakReference<Context> contextRef;
    /**
     * Last report URL whose send returned null. The next flush retries it before building anything
     * new.
     */
    private String pendingReport;

    /**
     * Cleared by stop. While false, enqueue drops events and the worker loop ends at its next
     * check.
     */
    private boolean running;

    /**
     * start replaces this reference, so an older worker sees it is no longer current and leaves
     * its loop.
     */
    private volatile Thread worker;

    /**
     * playing blocks repeated START_OK tokens and makes each cycle add a PLAYING token. loading
     * stays true until the first VIDEO_STARTED and decides between START_FAIL and PLAY_FAIL.
     * pauseStartMs is -1 when not paused.
     */
    private AtomicBoolean playing;
    private AtomicBoolean loading;
    private AtomicLong pauseStartMs;

    public RealTimeAnalytics(Context context) {
        super();
        contextRef = new WeakReference<Context>(context);
        sender = new ReportSender();
        pendingEvents = new LinkedList<ReportEvent>();
        playing = new AtomicBoolean(false);
        loading = new AtomicBoolean(true);
        pauseStartMs = new AtomicLong(-1);
        Logger.debug(logTag, "RealTime Analytics Manager is initialized.");
    }


    @Override
    public boolean onDataEvent(JalvilixEvents.SdkEvent sdkEvent, String message, Bundle dataExtras) {
        // The order matters. The Session must exist before start, and start sets running and
        // clears the queue before START_TRY is enqueued, because enqueue drops tokens while not
        // running.
        if (sdkEvent == JalvilixEvents.SdkEvent.VIDEO_LOAD_STARTED) {
            session = new Session();
            this.loading.set(true);
            start();
            enqueue(ReportEvent.START_TRY);
        } else if (sdkEvent == JalvilixEvents.SdkEvent.VIDEO_LOAD_SUCCESS) {
            // Without video JSON the identifiers stay unset, so isValid fails and flush sends
            // nothing for this session.
            if (dataExtras.getString("videoJson") == null) return false;
            this.playing.set(false);
            pendingReport = null;
            // Default dma, kept when the user, geo or dma objects are missing; optJSONObject then
            // returns null and the next call throws the NullPointerException that is caught below.
            session.dma = "1";
            try {
                JSONObject json = JSONObjectInstrumentation.init(dataExtras.getString("videoJson"));
                // optString falls back to the configured real-time parameters when the JSON lacks
                // the key.
                session.mcpId = json.optString("mcp_id", JalvilixConfig.getInstance().rtParams.getValue(JalvilixConfig.JalvilixRtParam.mcp_id.toString()));
                session.ownerId = json.optString("owner_id", JalvilixConfig.getInstance().rtParams.getValue(JalvilixConfig.JalvilixRtParam.owner_id.toString()));
                try {
                    session.dma = json.optJSONObject("user").optJSONObject("geo").optJSONObject("dma").optString("dma_id");
                } catch (NullPointerException e) {
                }
                session.uploadId = json.optString("upload_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even if parsing failed, so bitrate and session id are always set after a
            // successful load.
            session.bitrate = "" + DeviceUtils.getInitialBitrate(contextRef.get());
            session.sessionId = DeviceUtils.getDeviceUuid(contextRef.get()).toString();
        } else if (sdkEvent == JalvilixEvents.SdkEvent.VIDEO_LOAD_FAILURE) {
            int errCode = dataExtras.getInt("errorCode");
            // Network failure maps to "a" and developer error to "b". Any other code leaves the
            // previous errorCode in place.
            if (errCode == JalvilixEvents.ErrorCode.NETWORK_FAILURE.getCode())
                session.errorCode = "a";
            else if (errCode == JalvilixEvents.ErrorCode.DEVELOPER.getCode())
                session.errorCode = "b";

            enqueue(ReportEvent.START_FAIL);
            // If the worker is asleep, it still runs one more flush when it wakes, which sends the
            // queued START_FAIL, and then it exits.
            stop();
        } else if (sdkEvent == JalvilixEvents.SdkEvent.AUTHZ_ERROR) {
            // Compared against the enum ordinal. ADB_AUTHN_ERROR gives "d"; every other
            // authorization error gives "e".
            if (dataExtras.getInt("authZErrorID") == JalvilixEvents.AuthzErrorType.ADB_AUTHN_ERROR.ordinal())
                session.errorCode = "d";
            else
                session.errorCode = "e";

            enqueue(ReportEvent.START_FAIL);
            stop();
        } else if (sdkEvent == JalvilixEvents.SdkEvent.ADOBEPASS_ERROR) {
            enqueue(ReportEvent.META_FAIL);
        }

        return false;
    }


    @Override
    public boolean onEvent(AdEvents.AdEvent event, Bundle b) {
        if (event == AdEvents.AdEvent.EVENT_NEW_EVENT) {
            session.programType = b.getString("type");
            session.programId = b.getString("id");
            enqueue(ReportEvent.PROGRAM_CHANGED);
        }
        return super.onEvent(event, b);
    }

    @Override
    public boolean onVideoEvent(JalvilixEvents.VideoEvent event, Bundle b) {
        if (event == JalvilixEvents.VideoEvent.VIDEO_PREPARED) {
            session.loadingDelayMs = b.getLong("loadingDelay");
            enqueue(ReportEvent.VIDEO_LOADED);
        } else if (event == JalvilixEvents.VideoEvent.VIDEO_STARTED) {
            // Repeated start events are ignored until playing is cleared by load success, playback
            // end or a playback error.
            if (playing.get()) return false;

            playing.set(true);
            loading.set(false);
            pauseStartMs.set(-1);
            session.vod = b.getBoolean("curIsVod");
            // startTimeMs holds the Session creation time and becomes the elapsed time to first
            // start. Created at 1,000,000 and started at 1,002,500, it becomes 2500 and is
            // reported as start-ok:2500.
            session.startTimeMs = System.currentTimeMillis() - session.startTimeMs;
            enqueue(ReportEvent.START_OK);
            if (b.getBoolean("curIsAd")) enqueue(ReportEvent.AD);
        } else if (event == JalvilixEvents.VideoEvent.VIDEO_BITRATE_CHANGED) {
            // Falls back to 1024 when the bundle has no bitrate.
            session.bitrate = String.valueOf(b.getInt("bitrate", 1024));
        } else if (event == JalvilixEvents.VideoEvent.STREAMINFO_AD_STARTED) {
            session.adId = b.getString("adid");
            // An ad that starts while still loading is not reported here; the VIDEO_STARTED branch
            // reports an ad that is playing at first start.
            if (!loading.get()) enqueue(ReportEvent.AD);
        } else if (event == JalvilixEvents.VideoEvent.STREAMINFO_CONTENT_STARTED) {
            session.adId = null;
        } else if (event == JalvilixEvents.VideoEvent.VIDEO_ENDED) {
            // Ending before any start counts as a failed start.
            if (loading.get()) enqueue(ReportEvent.START_FAIL);
            else playing.set(false);
            stop();
        } else if (event == JalvilixEvents.VideoEvent.VIDEO_PLAYBACK_ERROR) {
            if (loading.get()) {
                enqueue(ReportEvent.START_FAIL);
            } else {
                enqueue(ReportEvent.PLAY_FAIL);
                playing.set(false);
            }
            // Set after the token is queued but before any flush reads it, so the token is sent
            // with "c".
            session.errorCode = "c";
            stop();
        } else if (event == JalvilixEvents.VideoEvent.VIDEO_BUFFERING_STARTED) {
            enqueue(ReportEvent.REBUFFER);
        } else if (event == JalvilixEvents.VideoEvent.VIDEO_PLAYHEAD) {
            session.ad = b.getBoolean("curIsAd");

            if (!session.ad) {
                long pos = b.getLong("position");
                session.durationMs = b.getLong("duration");

                // hotspotPercent only grows, keeping the furthest percentage reached. Position
                // 45,000 of 90,000 gives 50.
                if (pos > 0 && session.durationMs > 0)
                    session.hotspotPercent = Math.max(session.hotspotPercent, (int) (pos * 100 / session.durationMs));
            }
        } else if (event == JalvilixEvents.VideoEvent.VIDEO_PAUSED) {
            // Compared against the configured timeout in flush to stop reporting during long
            // pauses.
            pauseStartMs.set(System.currentTimeMillis());
        } else if (event == JalvilixEvents.VideoEvent.VIDEO_RESUMED) {
            pauseStartMs.set(-1);
        }
        return super.onVideoEvent(event, b);
    }

    @Override
    public void stop() {
        running = false;
    }

    private String sendReport(String report) {
        return sender.send(report);
    }

    /**
     * Synchronized so only one send cycle runs at a time. The steps are: retry the held report,
     * check session validity, check the pause timeout, add periodic tokens, drain the queue, then
     * send.
     */
    private synchronized void flush() {
        if (pendingReport != null) {
            // If the retry fails again, the queued tokens wait untouched for the next cycle.
            if (sendReport(pendingReport) == null) return;
            else pendingReport = null;
        }
        if (!session.isValid()) {
            Logger.debug(logTag, "RealTime Analytics: Data is not valid!");
            return;
        }
        try {
            // A missing or non-numeric timeout value throws NumberFormatException, which skips
            // this check.
            if (pauseStartMs.get() != -1 && System.currentTimeMillis() - pauseStartMs.get() > Long.parseLong(JalvilixConfig.getInstance().rtParams.getValue(JalvilixConfig.JalvilixRtParam.timeout_value.toString()))) {
                Logger.debug(logTag, "RealTime Analytics: excessive waiting in pause state.");
                return;
            }
        } catch (NumberFormatException e) {
        }

        Logger.debug(logTag, "RealTime Analytics: New Send Cycle");

        //Generate Playing Event at 10 second intervals
        if (playing.get()) {
            // One PLAYING token per cycle while playing. HOTSPOT is added only for on-demand
            // content outside ads.
            enqueue(ReportEvent.PLAYING);
            if (session.vod && !session.ad) {
                enqueue(ReportEvent.HOTSPOT);
            }
        }

        synchronized (pendingEvents) {
            // An empty queue means no request is sent this cycle.
            if (pendingEvents.peek() == null) return;
        }

        ReportEvent ev;
        StringBuilder sb = new StringBuilder("");
        synchronized (pendingEvents) {
            while (pendingEvents.peek() != null) {
                ev = pendingEvents.pop();
                if (sb.length() != 0) sb.append(",");

                if (ev == ReportEvent.START_TRY) {
                    sb.append("start-try");
                } else if (ev == ReportEvent.START_OK) {
                    sb.append("start-ok:");
                    sb.append(session.startTimeMs);
                } else if (ev == ReportEvent.START_FAIL) {
                    sb.append("start-fail:");
                    sb.append(session.errorCode);
                } else if (ev == ReportEvent.VIDEO_LOADED) {
                    sb.append("video-loaded:");
                    sb.append(session.loadingDelayMs);
                } else if (ev == ReportEvent.REBUFFER) {
                    sb.append("rebuffer");
                } else if (ev == ReportEvent.PLAYING) {
                    sb.append("playing:");
                    sb.append(session.bitrate);
                } else if (ev == ReportEvent.AD) {
                    sb.append("ad");
                    if (session.adId != null && !session.adId.isEmpty()) {
                        sb.append(":~");
                        sb.append(encodeParam(session.adId));
                    }
                } else if (ev == ReportEvent.META_FAIL) {
                    sb.append("meta-fail");
                } else if (ev == ReportEvent.PLAY_FAIL) {
                    sb.append("play-fail");
                } else if (ev == ReportEvent.HOTSPOT) {
                    // Format is hs:<encoded watched bits>~<duration in seconds>.
                    sb.append("hs:");
                    sb.append(session.encodeHotspots());
                    sb.append("~");
                    sb.append(session.durationMs / 1000);
                } else if (ev == ReportEvent.PROGRAM_CHANGED) {
                    sb.append("program-changed:");
                    sb.append(session.programType);
                    sb.append("~");
                    sb.append(encodeParam(session.programId));
                }
            }
        }

        if (!sb.toString().equals("")) {
            String url = buildUrl(sb.toString());
            if (sendReport(url) == null) {
                Logger.debug(logTag, "RealTime Analtyics report didn't go through. Put to resent buffer");
                // Only one held report exists, because flush returns early while an earlier one is
                // still failing.
                pendingReport = url;
            }
        }

    }

    private void start() {
        running = true;
        synchronized (pendingEvents) {
            pendingEvents.clear();
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Ends when stop clears running or when start installs a newer worker.
                while (running && worker == Thread.currentThread()) {
                    try {
                        // Sleeps before flushing, so the first report goes out about 10 seconds
                        // after start.
                        Thread.sleep(timeoutMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    flush();
                }
                Logger.debug(logTag, "RealTime Analytics Manager is closed.");
            }
        };
        Thread t = new Thread(r);
        t.setName("RealTimeAnalyticsManager");
        worker = t;
        t.start();
    }

    private static String encodeParam(String s) {
        try {
            // String.valueOf turns a null argument into the text "null" before encoding.
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Synchronized on pendingEvents only, so callers do not wait while flush is sending.
     */
    private void enqueue(ReportEvent ev) {
        // Events arriving before start or after stop are discarded.
        if (!running) return;

        synchronized (pendingEvents) {
            pendingEvents.offer(ev);
        }

    }

    private String buildUrl(String event) {
        String rt_url = JalvilixConfig.getInstance().rtParams.getValue(JalvilixConfig.JalvilixRtParam.service_url.toString());
        // Parameters are appended directly, so the base URL must already end with "?" or "&". The
        // pln and aid values are URL-encoded; act goes in as built.
        if (rt_url == null || rt_url.isEmpty()) rt_url = this.serviceUrl;
        try {
            // act is the comma-joined token list from flush. ts is the send time in milliseconds.
            rt_url += "act=" + event + "&";
            rt_url += "dma=" + session.dma + "&";
            rt_url += "dev=" + session.deviceType + "&";
            rt_url += "aid=" + encodeParam(session.mcpId) + "~" + encodeParam(session.ownerId) + "~" + encodeParam(session.uploadId) + "&";
            rt_url += "sid=" + session.sessionId + "&";
            rt_url += "pln=" + URLEncoder.encode(JalvilixSdk.getUserAgent(), "UTF-8") + "&";
            rt_url += "ts=" + System.currentTimeMillis();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return rt_url;
    }


    private class ReportSender {
        private String send(String url) {
            // A null result is treated by flush as a failed send.
            String res = HttpClient.sendRequest(url, 3, 5000, 5000);
            Logger.debug(logTag, "RealTime Analytics sent report: " + url + " with response: " + res);
            return res;
        }
    }


    private enum ReportEvent {
        START_TRY, START_FAIL, START_OK, VIDEO_LOADED, REBUFFER, PLAYING, HOTSPOT, PLAY_FAIL, AD, WARNING, META_FAIL, PROGRAM_CHANGED
    }


    private class Session {
        private String dma;
        private long startTimeMs;
        private long loadingDelayMs;
        private String mcpId;
        private String ownerId;
        private String uploadId;
        private String sessionId;
        private String bitrate;
        private String adId;
        private boolean ad;
        private boolean vod;
        private String errorCode;
        private long durationMs;
        private int hotspotPercent;
        private String deviceType;
        private String programType;
        private String programId;

        private Session() {
            // Device type is fixed at Session creation and sent as dev in every URL.
            if (DeviceUtils.isTablet(contextRef.get())) deviceType = "tablet";
            else deviceType = "mobile";
            startTimeMs = System.currentTimeMillis();
        }

        // One bit per watched percent, packed into 13 bytes and Base64-encoded
        private String encodeHotspots() {
            // 13 bytes give 104 bits, enough for 0 through 100 percent. The first hotspotPercent
            // bits are set from the most significant bit down, so 10 gives 0xFF, 0xC0 and then
            // zeros. The flag 0 is Base64.DEFAULT.
            byte[] b = new byte[13];
            for (int i = 0; i < hotspotPercent; i++) {
                b[i / 8] |= 1 << (7 - i % 8);
            }

            try {
                return URLEncoder.encode(Base64.encodeToString(b, 0), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return "";
        }

        private boolean isValid() {
            // Reports need non-empty mcp, owner and upload ids, which are filled only by a load
            // success that carries video JSON.
            return session.mcpId != null && !session.mcpId.isEmpty() && session.ownerId != null && !session.ownerId.isEmpty() &&
                    session.uploadId != null && !session.uploadId.isEmpty();
        }
    }

}
