package com.adobe.heartbeat.core.plugin;

import com.adobe.analytics.core.Logger;
import com.adobe.core.framework.plugin.Plugin;
import com.adobe.heartbeat.core.Callback;

/**
 * Base of the heartbeat plugins: a name, a logger, the shared hub once initialized, and the
 * resolver that gives other plugins this plugin's data by key.
 */
public abstract class PluginBase implements Plugin {
    protected String pluginName;
    protected Logger logger = new Logger();
    protected PlayerUIBase pluginManager;
    protected Callback dataResolver;
    protected boolean trackingEnabled = true;

    protected PluginBase(String pluginName) {
        this.pluginName = pluginName;
    }

    @Override
    public String getName() {
        return pluginName;
    }

    public abstract void applyConfig(PluginConfig config);

    @Override
    public void initialize(PlayerUIBase pluginManager) {
        this.pluginManager = pluginManager;
        pluginManager.addPlugin(this);
    }

    @Override
    public void release() {
        if (pluginManager != null) {
            unsubscribeAll();
        }
    }

    protected boolean canProcess() {
        if (!trackingEnabled) {
            logger.warn(pluginName, "Tracking is disabled.");
            return false;
        }
        return pluginManager != null;
    }

    protected void unsubscribeAll() {
        pluginManager.removeListener("*", null, null, this);
    }

    protected void triggerEvent(String name, Object data) {
        if (pluginManager != null) {
            pluginManager.trigger(pluginName, name, data);
        }
    }
}
