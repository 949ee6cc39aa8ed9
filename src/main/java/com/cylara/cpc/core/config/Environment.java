package com.cylara.cpc.core.config;

/**
 * The configuration environment a controller loads from.
 */
public enum Environment {
    Prod,
    Stage
}
