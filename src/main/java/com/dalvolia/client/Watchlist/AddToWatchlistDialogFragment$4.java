/*
 * Handles the create button. When the user has fewer watchlists than the stored cap, it trims the
 * typed name, stores it on the fragment, asks the presenter to load a watchlist by that name with
 * the fragment as callback, and records an engagement event. Otherwise it shows the max-watchlists
 * dialog. Either way it then hides the keyboard and dismisses the dialog.
 */
package com.dalvolia.client.Watchlist;

import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.apptentive.android.sdk.Apptentive;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.dalvolia.client.Utilities.WatchlistDialogs;

class AddToWatchlistDialogFragment$4
        implements View.OnClickListener
{
    final AddToWatchlistDialogFragment owner;

    AddToWatchlistDialogFragment$4(AddToWatchlistDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        // The default of 40 applies when the preference is unset: with 39 lists the create goes
        // ahead, and with 40 it does not.
        int maxWatchlistSize = SharedPreferenceHelper.getInstance().getInt("MAX_WATCHLIST_SIZE", 40);
        Log.d(AddToWatchlistDialogFragment.class.getCanonicalName(), "max watchlists size " + maxWatchlistSize);
        if (this.owner.presenter.getWatchlistCount() < maxWatchlistSize) {
            this.owner.watchlistName = this.owner.addToWatchlistEditText.getText().toString().trim();
            this.owner.presenter.loadWatchlist(this.owner.watchlistName, this.owner);
            Apptentive.engage(this.owner.getActivity(), "add_to_watchlist_from_quote_page");
        } else {
            WatchlistDialogs.showMaxWatchlistsDialog(v.getContext());
        }

        ((InputMethodManager)this.owner.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(this.owner.addToWatchlistEditText.getWindowToken(), 0);
        this.owner.getDialog().dismiss();
    }
}
