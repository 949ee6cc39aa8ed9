/*
 * Common base for section row holders: a RecyclerView holder that must also supply SectionBinder's
 * bind.
 */
package com.dalvolia.client.markets.items;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseSectionViewHolder extends RecyclerView.ViewHolder implements SectionBinder {
    public BaseSectionViewHolder(View itemView) {
        super(itemView);
    }
}
