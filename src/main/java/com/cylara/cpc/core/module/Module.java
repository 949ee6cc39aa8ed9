package com.cylara.cpc.core.module;

/**
 * A part of the player that the configuration names by class: a player or an authentication
 * manager. It is created empty and handed its configuration.
 */
public interface Module {
    String getVersion();

    com.cylara.cpc.core.config.Module getConfig();

    void initWithConfig(com.cylara.cpc.core.config.Module config);
}
