package com.adobe.analytics.nielsen;

import java.util.Map;

import com.adobe.config.NameValuePair2;

/**
 * Base class with no-op defaults, so subclasses override only what they need. Every getter returns
 * null unless overridden.
 */
public class NielsenMetadataProvider {

    /**
     * Gets content metadata information
     *
     * @return A map with content data, null by default
     */
    public Map<String, Object> getMetadataInfo() {
        return null;
    }

    /**
     * Gets channel metadata information
     *
     * @return A map with channel data, null by default
     */
    public Map<String, Object> getChannelInfo() {
        return null;
    }

    /**
     * Gets ad metadata information
     *
     * @return A map with ad data, null by default
     */
    public Map<String, Object> getAdMetadataInfo() {
        return null;
    }

    /**
     * onError: called with an error; does nothing by default
     */
    public void onError(NameValuePair2 error) {
    }
}
