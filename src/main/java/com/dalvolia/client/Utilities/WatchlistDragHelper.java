package com.dalvolia.client.Utilities;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What the edit-all-watchlists rows ask of the screen that holds them: start a drag from the
 * gripper, open a list's name for renaming, and hear that a drag or a delete has settled.
 */
public interface WatchlistDragHelper {

    void startDrag(RecyclerView.ViewHolder viewHolder);

    void onTitleClick(String watchlistName, int position);

    void onDragEnd();

    void onDragCancel();
}
