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
    final AddToWatchlistDialogFragment this$0;

    AddToWatchlistDialogFragment$4(AddToWatchlistDialogFragment paramAddToWatchlistDialogFragment) {
        this.this$0 = paramAddToWatchlistDialogFragment;
    }

    @Override
    public void onClick(View paramView)
    {
        // The limit comes from shared preferences and falls back to 40 when unset. A list is
        // created only while the count is below it, so at 40 lists the max dialog shows instead.
        int maxWatchlistSize = SharedPreferenceHelper.getInstance().getInt("MAX_WATCHLIST_SIZE", 40);
        Log.d(AddToWatchlistDialogFragment.class.getCanonicalName(), "max watchlists size " + maxWatchlistSize);
        if (this.this$0.presenter.getWatchlistCount() < maxWatchlistSize) {
            this.this$0.watchlistName = this.this$0.addToWatchlistEditText.getText().toString().trim();
            this.this$0.presenter.loadWatchlist(this.this$0.watchlistName, this.this$0);
            Apptentive.engage(this.this$0.getActivity(), "add_to_watchlist_from_quote_page");
        } else {
            WatchlistDialogs.showMaxWatchlistsDialog(paramView.getContext());
        }

        ((InputMethodManager)this.this$0.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(this.this$0.addToWatchlistEditText.getWindowToken(), 0);
        this.this$0.getDialog().dismiss();
    }
}
