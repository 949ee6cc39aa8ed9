package com.adobe.config;

/**
 * Configuration applied by the controller
 */
public class Configuration2 {
    
    /**
     * Read by Controller.configure to switch logging on or off.
     */
    public boolean enabled;

    /**
     * Create a default configuration
     */
    public Configuration2() {
        // A default configuration turns logging off when it is applied.
        this.enabled = false;
    }
}
