package com.adobe.analytics.nielsen;

import com.adobe.analytics.core.PluginConfig;

/**
 * Contain the configuration for the Nielsen service usage.
 */
public class NielsenOptions implements PluginConfig {

    /**
     * enabled : flag telling whether the Nielsen integration is enabled.
     */
    public boolean enabled = false;

    /**
     * This has no default, so it stays null unless set.
     */
    public String name;
}
