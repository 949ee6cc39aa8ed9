package com.dalvolia.client.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.Interfaces.VideosListener;

/**
 * Base view holder for the video tray cards
 */

public abstract class BaseCardViewHolder extends RecyclerView.ViewHolder implements VideosListener {

    /**
     * Every tray card holder wraps an inflated card view and also acts as a VideosListener.
     */
    public BaseCardViewHolder(View itemView) {
        super(itemView);
    }
}
