package com.cylara.cpc.core;

import com.cylara.cpc.core.network.response.ConfigError;

/**
 * Told once when CPCController.loadConfiguration finishes.
 */
public interface ConfigLoaderListener {
    void onSuccess();

    void onError(ConfigError error);
}
