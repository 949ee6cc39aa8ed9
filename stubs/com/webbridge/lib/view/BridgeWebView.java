// Stand-in for the web bridge library (com.webbridge, not served by any registry): a WebView whose page calls WebBridge.send(name, data, id) and gets WebBridge.onResponse(id, reply).
package com.webbridge.lib.view;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BridgeWebView extends WebView {
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultBridgeHandler();

    public BridgeWebView(Context context) {
        super(context);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void send(final String name, final String data, final String callbackId) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        BridgeHandler handler = handlers.containsKey(name) ? handlers.get(name) : defaultHandler;
                        handler.handle(data, new BridgeCallback() {
                            @Override
                            public void send(String reply) {
                                evaluateJavascript("WebBridge.onResponse(" + JSONObject.quote(callbackId) + ","
                                        + JSONObject.quote(reply) + ")", null);
                            }
                        });
                    }
                });
            }
        }, "WebBridge");
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }
}
