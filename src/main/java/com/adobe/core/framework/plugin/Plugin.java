package com.adobe.core.framework.plugin;

import com.adobe.heartbeat.core.plugin.PlayerUIBase;

/**
 * A member of the plugin chain: named, joined to the chain's event hub, released at the end.
 */
public interface Plugin {
    String getName();

    void initialize(PlayerUIBase pluginManager);

    void release();
}
