package com.jalvilix.androidsdk.util;

import java.io.IOException;

/**
 * Downloads a document (config, VAST) as text; null when it can't be had.
 */
public class ConfigDownloader {
    public static String download(String url, int timeoutMs) {
        return download(url, timeoutMs, HttpClient.userAgent);
    }

    public static String download(String url, int timeoutMs, String userAgent) {
        try {
            return HttpClient.request(url, "GET", null, null, timeoutMs, timeoutMs, userAgent);
        } catch (IOException | RuntimeException e) {
            Logger.warn("ConfigDownloader", "Unable to download " + url + ": " + e.getMessage());
            return null;
        }
    }
}
