/*
 * Binds the edit-watchlist fragment's list, progress bar and empty-list message from its layout
 * into the fragment, and nulls all three on unbind. Each lookup throws if its id is missing or its
 * view has another type, and a second unbind throws because the stored fragment is already
 * cleared.
 */
package com.dalvolia.client.Fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class EditWatchlistFragment_ViewBinding implements Unbinder {
    private EditWatchlistFragment target;

    public EditWatchlistFragment_ViewBinding(EditWatchlistFragment target, View source) {
        this.target = target;

        // The list is typed against the AndroidX RecyclerView class, so the layout must use that
        // class or a subclass.
        target.editWatchlistRecyclerView = Utils.findRequiredViewAsType(source, R.id.editWatchlist_recycler, "field 'editWatchlistRecyclerView'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.noWatchlistTextView = Utils.findRequiredViewAsType(source, R.id.noWatchlistTextView, "field 'noWatchlistTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        EditWatchlistFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.editWatchlistRecyclerView = null;
            target.progressBar = null;
            target.noWatchlistTextView = null;
        }
    }
}
