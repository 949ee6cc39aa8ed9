/*
 * Confirm handler for the name dialog. It renames an existing watchlist or creates a new one
 * depending on the fragment's isRenaming flag, and it always dismisses the dialog afterwards.
 */
package com.dalvolia.client.Watchlist;

import android.util.Log;
import android.view.View;

import com.apptentive.android.sdk.Apptentive;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.dalvolia.client.Utilities.WatchlistDialogs;

class WatchListDialogFragment$3
        implements View.OnClickListener {
    final WatchListDialogFragment owner;

    WatchListDialogFragment$3(WatchListDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.isRenaming) {
            // In rename mode the trimmed text is passed along with oldName, and the engagement
            // event is recorded even when the presenter is null.
            owner.watchlistName = owner.watchListEditText.getText().toString().trim();
            if ((owner.presenter != null) && (owner.watchlistName != null)) {
                owner.presenter.renameWatchlist(owner.oldName, owner.watchlistName, owner);
            }
            Apptentive.engage(owner.getActivity(), "renamed_watchlist");
        } else {
            int maxWatchlistSize = SharedPreferenceHelper.getInstance().getInt("MAX_WATCHLIST_SIZE", 40);
            Log.d(WatchListDialogFragment.class.getCanonicalName(), "max watchlists size " + maxWatchlistSize);
            // In create mode a null presenter or null field also shows the max-watchlists dialog,
            // as does a count at or above the cap (default 40).
            if (owner.presenter == null || owner.watchListEditText == null || owner.presenter.getWatchlistCount() >= maxWatchlistSize) {
                WatchlistDialogs.showMaxWatchlistsDialog(v.getContext());
            } else {
                owner.presenter.loadWatchlist(owner.watchListEditText.getText().toString().trim(), owner);
            }
        }
        owner.getDialog().dismiss();
    }
}
