package com.dalvolia.client.Watchlist;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

/**
 * Binds the watchlist screen's swipe-refresh container, list, progress bar, card and empty-state
 * text. Each one is required, so a missing id or mismatched type throws during binding.
 */
public class WatchlistFragment_ViewBinding
  implements Unbinder
{
  private WatchlistFragment target;
  
  public WatchlistFragment_ViewBinding(WatchlistFragment paramWatchlistFragment, View paramView)
  {
    this.target = paramWatchlistFragment;
    paramWatchlistFragment.swipeRefreshLayout = Utils.findRequiredViewAsType(paramView, R.id.swipeRefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    paramWatchlistFragment.recyclerView = Utils.findRequiredViewAsType(paramView, R.id.recyclerViewWatchlist, "field 'recyclerView'", RecyclerView.class);
    paramWatchlistFragment.progressBar = Utils.findRequiredViewAsType(paramView, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    paramWatchlistFragment.cardView = Utils.findRequiredViewAsType(paramView, R.id.cardViewWatchlist, "field 'cardView'", CardView.class);
    paramWatchlistFragment.emptyTextView = Utils.findRequiredViewAsType(paramView, R.id.emptyTextView, "field 'emptyTextView'", TextView.class);
  }
  
  @Override
  public void unbind()
  {
    // target is cleared before the fields, so a repeated call hits this check and throws instead
    // of nulling the fields again.
    WatchlistFragment localWatchlistFragment = this.target;
    if (localWatchlistFragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    localWatchlistFragment.swipeRefreshLayout = null;
    localWatchlistFragment.recyclerView = null;
    localWatchlistFragment.progressBar = null;
    localWatchlistFragment.cardView = null;
    localWatchlistFragment.emptyTextView = null;
  }
}
