/*
 * Shows a full-screen transparent WebView over an attached activity's content frame and drives it
 * through JavaScript bridge commands. attach must run before show, which builds the view, starts a
 * 15-second timeout and loads the url. Unless the page sends onOverlayOpen before the timeout, the
 * overlay is dismissed and reported unavailable. Other bridge commands go to the OverlayListener,
 * and onDeviceInfo answers the page with session device data.
 */
package com.b.a.overlay;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.adsdk.core.app.AppContextHolder;
import com.adsdk.core.events.AdConstants;
import com.adsdk.core.events.AdEvent;
import com.adsdk.core.events.EventBus;
import com.adsdk.core.session.SessionInfo;
import com.webbridge.lib.view.BridgeCallback;
import com.webbridge.lib.view.BridgeHandler;
import com.webbridge.lib.view.BridgeWebView;
import com.webbridge.lib.view.DefaultBridgeHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class WebOverlay {

    static final private WebOverlay instance = new WebOverlay();

    FrameLayout container;
    private Activity activity;
    private BridgeWebView webView = null;
    /**
     * One Timer serves every show call, so each call adds its own timeout task, run on the timer's
     * thread rather than the UI thread.
     */
    Timer timer = new Timer();
    private String mimeType = "text/html";
    private String encoding = "UTF-8";
    /**
     * Set true only by the onOverlayOpen command and reset by show; the timeout reads it to decide
     * whether to dismiss.
     */
    boolean overlayShown = false;

    static public WebOverlay getInstance() { return instance;}

    Handler handler = new Handler();

    OverlayListener listener = null;

    private  WebOverlay () {

    }

    public void attach(Activity activity) {
        this.activity = activity;
        container = (FrameLayout) this.activity.findViewById(android.R.id.content);
    }

    public void setWebViewLayoutParams(final FrameLayout.LayoutParams params) {
        handler.post(new Runnable() {

            public void run() {
                if(webView != null)
                    webView.setLayoutParams(params);
            }
        });
    }

    public void setListener(OverlayListener listener) {
        this.listener = listener;
    }

    public void show(String url) {

        // Without attach there is no container, so show does nothing.
        if(activity == null)
            return;

        overlayShown = false;
        webView = new BridgeWebView(activity);
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            BridgeWebView.setWebContentsDebuggingEnabled(true);
        }

        // allow media to play without a user gesture
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        webView.setBackgroundColor(0x00000000);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setDefaultHandler(new DefaultBridgeHandler());
        webView.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser( ValueCallback<Uri> uploadMsg, String acceptType ) {

            }

            public void openFileChooser( ValueCallback uploadMsg, String acceptType, String capture ) {
            }

            public void onConsoleMessage(String message, int lineNumber, String sourceID)
            {}
        });

        // After 15000 ms without onOverlayOpen, the overlay is removed and the ad reported
        // unavailable through EventBus and the holder's listener.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(!overlayShown) {
                    WebOverlay.this.dismiss();
                    EventBus.getInstance().post(new AdEvent(AdConstants.AD_UNAVAILABLE, null));
                    AppContextHolder.getInstance().listener.BLAdUnavailable();
                }
            }
        }, 15 * 1000);

        // The page sends every command through this one handler name, as a JSON object with a cmd
        // field.
        webView.registerHandler("onBLBridgeCmdReceived", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                WebOverlay.this.handleBridgeCommand(data, callback);
            }
        });

        webView.loadUrl(url);


        // webView was just created, so it is never a child yet and is always added here.
        if (container.indexOfChild(webView) < 0) {
            container.addView(webView);
            webView.requestFocus();
        }
    }

    /**
     * Expects data as a flat JSON object of strings with a cmd field, and a listener set
     * beforehand; unmatched cmd values are ignored.
     */
    public void handleBridgeCommand(String data, BridgeCallback callback) {

        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, String>>() {}.getType();
        HashMap<String, String> command = gson.fromJson(data, type);
        final String cmd = command.get("cmd");

        if (cmd.equals("onOverlayOpen") == true) {
            // Marks the overlay as opened so the pending timeout leaves it in place.
            overlayShown = true;
            listener.onOverlayOpen();
        } else if (cmd.equals("onOverlayClose") == true) {
            listener.onOverlayClose();
        } else if (cmd.equals("onMicrositeOpen") == true) {
            listener.onMicrositeOpen();
        } else if (cmd.equals("onMicrositeClose") == true) {
            // Removes the view directly instead of through dismiss, so BLOverlayDidClose is not
            // sent on this path.
            if(webView != null) {
                container.removeView(webView);
                webView = null;
            }
            listener.onMicrositeClose();
        }
        else if (cmd.equals("onAdLoaded") == true) {
            listener.onAdLoaded();
        }
        else if (cmd.equals("onAdUnavailable") == true) {

            listener.onAdUnavailable();
        }
        else if (cmd.equals("onDeviceInfo") == true) {

            String deviceInfo = "";
            try {
                // The callback hands the session's device JSON back to the page; if this throws,
                // the page gets no reply.
                deviceInfo = SessionInfo.getInstance().getDeviceInfoJson();
                Log.d("BLWebview", "onDeviceInfo " + deviceInfo);
                callback.send(deviceInfo);
            }
            catch(Exception ex) {

            }
        }
    }

    public void dismiss() {

        if(webView != null) {

            // Posted to the Handler because the timeout calls dismiss from the timer thread.
            handler.post(new Runnable() {

                public void run() {

                    if (container != null) {
                        // Only a view that is still attached is removed and reported, so a
                        // repeated dismiss reports nothing.
                        if (container.indexOfChild(webView) >= 0) {
                            AppContextHolder.getInstance().listener.BLOverlayDidClose();
                            container.removeView(webView);
                            webView = null;
                        }
                    }
                }
            });
        }
    }
}
