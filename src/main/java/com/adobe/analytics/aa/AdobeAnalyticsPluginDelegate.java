package com.adobe.analytics.aa;

/**
 * The app's side of the analytics plugin.
 */
public class AdobeAnalyticsPluginDelegate {
}
