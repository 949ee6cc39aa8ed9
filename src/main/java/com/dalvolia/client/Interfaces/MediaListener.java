/*
 * Callbacks for media selected by id, or by id, title and index, for media removed, and for media
 * closed.
 */
package com.dalvolia.client.Interfaces;

public interface MediaListener {
    public void onMediaSelected(String id);
    public void onMediaRemoved(String id);
    void onMediaSelected(String id, String title, int index);

    void onMediaClosed();
}
