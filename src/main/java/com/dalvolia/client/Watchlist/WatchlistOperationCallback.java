/*
 * Reports the results of presenter operations back as a text tag or a position.
 */
package com.dalvolia.client.Watchlist;

public interface WatchlistOperationCallback {

    void onMessage(String tag);

    void onPosition(int position);
}
