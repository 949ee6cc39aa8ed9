package com.adobe.analytics.core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs one HTTP request on a background thread and calls the "success" listener with a Response
 * whose data maps "server_response" to the body, or the "error" listener.
 */
public class PlayerUIBase {
    public enum HttpMethod { GET, POST }

    public static class Request {
        final String url;
        final HttpMethod method;

        public Request(String url, HttpMethod method) {
            this.url = url;
            this.method = method;
        }
    }

    private final Logger logger;
    private final Map<String, Callback> listeners = new HashMap<>();

    public PlayerUIBase(Logger logger) {
        this.logger = logger;
    }

    public void addEventListener(String type, Callback callback) {
        listeners.put(type, callback);
    }

    public void execute(final Request request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(request.url).openConnection();
                    connection.setRequestMethod(request.method.name());
                    int status = connection.getResponseCode();
                    if (status != HttpURLConnection.HTTP_OK) {
                        InputStream err = connection.getErrorStream();
                        if (err != null) {
                            err.close();
                        }
                        throw new java.io.IOException("HTTP " + status);
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            body.write(buffer, 0, n);
                        }
                    }
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("server_response", body.toString("UTF-8"));
                    dispatch("success", new Response(data));
                } catch (Exception e) {
                    logger.error("PlayerUIBase", request.url + ": " + e);
                    dispatch("error", null);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private void dispatch(String type, Object data) {
        Callback callback = listeners.get(type);
        if (callback != null) {
            callback.call(data);
        }
    }
}
