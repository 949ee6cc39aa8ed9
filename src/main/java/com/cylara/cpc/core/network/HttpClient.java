package com.cylara.cpc.core.network;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import com.cylara.cpc.core.R;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The plain HTTP calls of the network tasks. A reply outside 2xx is thrown as an HttpError that
 * keeps the status and the body.
 */
public class HttpClient {

    public static class HttpError extends IOException {
        public final int status;
        public final String body;

        HttpError(int status, String body) {
            super("HTTP " + status);
            this.status = status;
            this.body = body;
        }
    }

    /**
     * The back end's base URL: the "server_url" default preference where set, else the
     * server_url resource.
     */
    public static String serverUrl(Context context) {
        String url = PreferenceManager.getDefaultSharedPreferences(context).getString("server_url", null);
        return TextUtils.isEmpty(url) ? context.getString(R.string.server_url) : url;
    }

    public static String get(String url, Map<String, String> headers) throws IOException {
        return request("GET", url, headers, null);
    }

    public static String post(String url, Map<String, String> headers, String body) throws IOException {
        return request("POST", url, headers, body);
    }

    public static String request(String method, String url, Map<String, String> headers, String body) throws IOException {
        return request(method, url, headers, body, null);
    }

    /**
     * As request, and where replyHeaders is given, the reply's headers go into it.
     */
    public static String request(String method, String url, Map<String, String> headers, String body,
                                 Map<String, String> replyHeaders) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            if (replyHeaders != null) {
                for (String name : connection.getHeaderFields().keySet()) {
                    if (name != null) {
                        replyHeaders.put(name, connection.getHeaderField(name));
                    }
                }
            }
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String reply = read(in);
            if (status < 200 || status > 299) {
                throw new HttpError(status, reply);
            }
            return reply;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
