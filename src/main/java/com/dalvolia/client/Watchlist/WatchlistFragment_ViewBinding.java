/*
 * Binds the watchlist fragment's swipe-to-refresh container, list, progress bar, card and
 * empty-state text to views in its layout, and sets them to null on unbind. Each required lookup
 * throws with the field's name if the id is missing or the view has the wrong type, so a layout
 * that drops an id fails at bind time.
 */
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

public class WatchlistFragment_ViewBinding
  implements Unbinder
{
  private WatchlistFragment target;
  
  public WatchlistFragment_ViewBinding(WatchlistFragment target, View source)
  {
    this.target = target;
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerViewWatchlist, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardViewWatchlist, "field 'cardView'", CardView.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.emptyTextView, "field 'emptyTextView'", TextView.class);
  }
  
  @Override
  public void unbind()
  {
    WatchlistFragment target = this.target;
    if (target == null) {
      // This is reached on a second unbind, because the first one cleared target.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.progressBar = null;
    target.cardView = null;
    target.emptyTextView = null;
  }
}
