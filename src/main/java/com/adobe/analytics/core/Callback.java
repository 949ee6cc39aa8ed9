package com.adobe.analytics.core;

/**
 * A listener of the analytics requests.
 */
public interface Callback extends com.adobe.core.framework.Callback {
}
