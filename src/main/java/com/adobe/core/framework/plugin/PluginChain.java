package com.adobe.core.framework.plugin;

import com.adobe.core.framework.ILogger;
import com.adobe.heartbeat.core.plugin.PlayerUIBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Plugins in the order they were added; init() joins each to one event hub in that order.
 */
public class PluginChain {
    private final ILogger logger;
    private final List<Plugin> plugins = new ArrayList<>();
    private PlayerUIBase pluginManager;

    public PluginChain(ILogger logger) {
        this.logger = logger;
    }

    public void add(Plugin plugin) {
        plugins.add(plugin);
    }

    public void init() {
        pluginManager = new PlayerUIBase();
        for (Plugin plugin : plugins) {
            logger.debug("PluginChain", "init " + plugin.getName());
            plugin.initialize(pluginManager);
        }
    }

    public void destroy() {
        for (Plugin plugin : plugins) {
            plugin.release();
        }
    }
}
