/*
 * A no-argument callback for a load event.
 */
package com.dalvolia.client.Interfaces;

public interface LoadListener {
    void onLoad();
}
