/*
 * Plays an ad inside a WebView by loading an HTML player page and exposing a JavaScript bridge to
 * it. The page reads ad settings through getConfig and reports events through dispatchEvent.
 * dispatchEvent parses the JSON, looks up a handler by eventName in a map filled at construction
 * and invokes it by reflection. Handlers publish SDK events such as start, end, playback error and
 * free pod, and hide the view when the ad ends or fails. loadAd must run before the page calls
 * getConfig, because it supplies the ad data and resets the finished flag.
 */
package com.jalvilix.androidsdk.player;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jalvilix.androidsdk.analytics.AdEvents.AdEvent;
import com.jalvilix.androidsdk.integration.JalvilixConfig;
import com.jalvilix.androidsdk.integration.JalvilixSdk;
import com.jalvilix.androidsdk.integration.JalvilixEvents.VideoEvent;
import com.jalvilix.androidsdk.util.AdMetadata;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class plays VPAID ads in a WebView.
 */

public class JalvilixVpaidView extends WebView {

    private static final String logTag = JalvilixVpaidView.class.getSimpleName();
    /**
     * Maps event names from the page to handler methods of this class; names without an entry are
     * ignored.
     */
    private HashMap<String, Method> eventHandlers = new HashMap<>();
    private AdMetadata adDataProvider;
    /**
     * Set when a complete or error event arrives, after which further complete events are ignored;
     * loadAd resets it.
     */
    private boolean adFinished = false;

    //----------------------------------------------------------
    // Constructors
    //----------------------------------------------------------
    public JalvilixVpaidView(Context context) {
        super(context);
        initWebView();
    }

    public JalvilixVpaidView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public JalvilixVpaidView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView();
    }

    //----------------------------------------------------------
    private void initWebView() {
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets the ad's media start playing without a tap.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        this.setWebChromeClient(new WebChromeClient());

        // The event handlers below are looked up by their method names
        try {
            // All lookups share one try block, so a missing method leaves every later entry
            // unregistered.
            eventHandlers.put("start", JalvilixVpaidView.class.getDeclaredMethod("a", JSONObject.class));
            eventHandlers.put("durationChange", JalvilixVpaidView.class.getDeclaredMethod("b", JSONObject.class));
            eventHandlers.put("complete", JalvilixVpaidView.class.getDeclaredMethod("d", JSONObject.class));
            eventHandlers.put("error", JalvilixVpaidView.class.getDeclaredMethod("e", JSONObject.class));
            eventHandlers.put("freepod", JalvilixVpaidView.class.getDeclaredMethod("f", JSONObject.class));
            eventHandlers.put("adClick", JalvilixVpaidView.class.getDeclaredMethod("c", JSONObject.class));
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    //----------------------------------------------------------
    public void loadAd(AdMetadata adData) {
        // Uses the configured player URL unless it is null, empty or still the bracketed parameter
        // name, in which case it falls back to a default page.
        adDataProvider = adData;
        String vpaidPlayerUrl = JalvilixConfig.getInstance().settings.getString(JalvilixConfig.VpaidParam.player_url.toString());
        String url;
        if (vpaidPlayerUrl != null && !vpaidPlayerUrl.isEmpty() && !vpaidPlayerUrl.equalsIgnoreCase("[" + JalvilixConfig.VpaidParam.player_url.toString() + "]")) {
            url = vpaidPlayerUrl;
        }
        else {
            url = "https://cdn.example/vpaid/player.html";
        }
        adFinished = false;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The page's script must use this bridge name; adding the bridge, loading the page
                // and showing the view all run on the main thread.
                addJavascriptInterface(new JavascriptBridge(), "anvvpaidinterface");
                loadUrl(url + "?device=android");
                setVisibility(View.VISIBLE);
            }
        });
    }

    //--------------------------------------------------------
    private JSONObject buildTrackingJson(HashMap<String, ArrayList<String>> trackingUrls) {

        JSONObject trackingUrlJson = new JSONObject();

        Set<String> keys = trackingUrls.keySet();
        for (String key : keys) {
            try {
                ArrayList<String> urlList = trackingUrls.get(key);
                JSONArray urlArray = new JSONArray(urlList);
                trackingUrlJson.put(key, urlArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return trackingUrlJson;
    }

    //--------------------------------------------------------
    //  VPAID Events
    //--------------------------------------------------------
    protected void a(JSONObject eventData) {
        JalvilixSdk.publish(VideoEvent.VIDEO_STARTED, null);
    }

    //--------------------------------------------------------
    protected void b(JSONObject eventData) {
        try {
            JSONObject params = eventData.getJSONObject("params");
            params.getInt("duration");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        com.jalvilix.androidsdk.util.Logger.info(logTag, "durationChange");
    }

    //--------------------------------------------------------
    protected void c(JSONObject eventData) {
        JalvilixSdk.publish(VideoEvent.VIDEOVIEW_TABBED, null);
    }

    //--------------------------------------------------------
    protected void d(JSONObject eventData) {
        if (adFinished) {
            return;
        }

        adFinished = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.INVISIBLE);
            }
        });
        
        JalvilixSdk.publish(VideoEvent.VIDEO_ENDED, null);
    }

    //--------------------------------------------------------
    protected void e(JSONObject eventData) {
        adFinished = true;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.INVISIBLE);
            }
        });

        Bundle params = new Bundle();

        params.putBoolean("canRetry", false);
        JalvilixSdk.publish(VideoEvent.VIDEO_PLAYBACK_ERROR, params);
    }

    //--------------------------------------------------------
    protected void f(JSONObject eventData) {
        com.jalvilix.androidsdk.util.Logger.info(logTag, "adFreePod");
        JalvilixSdk.publish(AdEvent.EVENT_AD_FREE_POD, null);
    }

    //--------------------------------------------------------
    private class JavascriptBridge {
        @JavascriptInterface
        public void dispatchEvent(String eventInfo) {
            com.jalvilix.androidsdk.util.Logger.info(logTag, "dispatchEvent: eventInfo:" + eventInfo);
            JSONObject data;
            try {
                // Expects JSON with an eventName field, so {"eventName":"complete"} calls the
                // complete handler; parse or invoke failures only print a stack trace.
                data = JSONObjectInstrumentation.init(eventInfo);
                Method handler = eventHandlers.get(data.getString("eventName"));
                if (handler != null) {
                    handler.invoke(JalvilixVpaidView.this, data);
                }

            } catch (JSONException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public String getConfig() {
            JSONObject configData = new JSONObject();
            try {
                configData.put("adParams", adDataProvider.getAdParameters());
                configData.put("adUnit", adDataProvider.getMediaUrl());
                configData.put("width", adDataProvider.getWidth());
                configData.put("height", adDataProvider.getHeight());
                configData.put("adDuration", adDataProvider.getDurationMs());
                configData.put("trackingUrls", buildTrackingJson(adDataProvider.getTrackingUrlsByType()));
                configData.put("device", "android");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return !(configData instanceof JSONObject) ? configData.toString() : JSONObjectInstrumentation.toString(configData);
        }

        @JavascriptInterface
        public void log(String eventInfo) {
            com.jalvilix.androidsdk.util.Logger.info(logTag, "Log from VPAID Player: " + eventInfo);
        }
    }
}
