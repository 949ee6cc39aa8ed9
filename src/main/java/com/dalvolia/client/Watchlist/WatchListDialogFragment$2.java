package com.dalvolia.client.Watchlist;

import android.view.View;

class WatchListDialogFragment$2
        implements View.OnClickListener {
    final WatchListDialogFragment owner;

    WatchListDialogFragment$2(WatchListDialogFragment paramWatchListDialogFragment) {
        this.owner = paramWatchListDialogFragment;
    }

    @Override
    public void onClick(View paramView) {
        // Dismisses first, then notifies the listener. listener must be non-null here.
        owner.getDialog().dismiss();
        owner.listener.onCancel();
    }
}
