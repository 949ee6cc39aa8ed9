package com.dalvolia.client.Utilities;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What the watchlist editor does when a row is picked up, dropped, or its title tapped.
 */
public interface WatchlistDragHelper {
    void startDrag(RecyclerView.ViewHolder holder);

    void onTitleClick(String title, int position);

    void onDragEnd();

    void onDragCancel();
}
