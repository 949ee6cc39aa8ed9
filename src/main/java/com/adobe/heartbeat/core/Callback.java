package com.adobe.heartbeat.core;

/**
 * A handler or command of the heartbeat plugins.
 */
public interface Callback extends com.adobe.core.framework.Callback {
}
