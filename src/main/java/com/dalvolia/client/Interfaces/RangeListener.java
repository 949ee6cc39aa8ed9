/*
 * Asks whether an item may move from one position to another, and hands over a ScrollListener when
 * an item goes idle.
 */
package com.dalvolia.client.Interfaces;

public interface RangeListener {
    boolean isSwapAllowed(int from, int to);

    void onItemIdle(ScrollListener listener);
}
