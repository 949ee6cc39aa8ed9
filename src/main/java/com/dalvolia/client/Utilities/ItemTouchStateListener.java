/*
 * Callbacks reporting a touch interaction's action state, the item whose state changed, and the
 * interaction's end.
 */
package com.dalvolia.client.Utilities;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemTouchStateListener {
    public void onActionStateChanged(int actionState);
    public void onItemStateChanged(RecyclerView.ViewHolder viewHolder);
    public void onInteractionEnded();

}
