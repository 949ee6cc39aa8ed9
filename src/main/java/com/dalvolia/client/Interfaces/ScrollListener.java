/*
 * Callbacks for the start of a scroll, each position scrolled to, and its stop.
 */
package com.dalvolia.client.Interfaces;

public interface ScrollListener {
    void onStart();

    void onScrollTo(int position);

    void onStop();
}
