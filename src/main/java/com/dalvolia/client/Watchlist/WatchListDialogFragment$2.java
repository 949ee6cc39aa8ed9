/*
 * Cancel handler that dismisses the dialog first and then tells the fragment's listener about the
 * cancel.
 */
package com.dalvolia.client.Watchlist;

import android.view.View;

class WatchListDialogFragment$2
        implements View.OnClickListener {
    final WatchListDialogFragment owner;

    WatchListDialogFragment$2(WatchListDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.getDialog().dismiss();
        owner.listener.onCancel();
    }
}
