/*
 * Receives a message string.
 */
package com.dalvolia.client.Interfaces;

public interface MessageListener {
    void onMessage(String message);
}
