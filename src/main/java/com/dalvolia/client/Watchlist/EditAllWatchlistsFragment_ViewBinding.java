/*
 * Binds the edit-all-watchlists fragment's list, progress bar and empty-state text to views in its
 * layout and sets them to null on unbind. Each lookup throws, naming the field, if the id is
 * missing or the view has the wrong type.
 */
package com.dalvolia.client.Watchlist;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class EditAllWatchlistsFragment_ViewBinding
  implements Unbinder
{
  private EditAllWatchlistsFragment target;
  
  public EditAllWatchlistsFragment_ViewBinding(EditAllWatchlistsFragment target, View source)
  {
    this.target = target;
    target.editAllWatchlistRecyclerView = Utils.findRequiredViewAsType(source, R.id.editAllWatchlist_recycler, "field 'editAllWatchlistRecyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.noWatchlistTextView = Utils.findRequiredViewAsType(source, R.id.noWatchlistTextView, "field 'noWatchlistTextView'", TextView.class);
  }
  
  @Override
  public void unbind()
  {
    EditAllWatchlistsFragment target = this.target;
    // A second unbind throws here, because the first one cleared target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.editAllWatchlistRecyclerView = null;
    target.progressBar = null;
    target.noWatchlistTextView = null;
  }
}
