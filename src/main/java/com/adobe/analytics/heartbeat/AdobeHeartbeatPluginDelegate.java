package com.adobe.analytics.heartbeat;

/**
 * The app's side of the heartbeat plugin.
 */
public class AdobeHeartbeatPluginDelegate {
}
