package com.dalvolia.client.Watchlist;

import android.view.View;

import butterknife.internal.Utils;

import com.dalvolia.client.Activities.MenuActivity_ViewBinding;
import com.dalvolia.client.R;
import com.google.android.material.appbar.AppBarLayout;

public class WatchlistsActivity_ViewBinding
  extends MenuActivity_ViewBinding
{
  private WatchlistsActivity target;
  
  public WatchlistsActivity_ViewBinding(WatchlistsActivity paramWatchlistsActivity, View paramView)
  {
    // The parent binding runs first and binds the menu activity's views. appBar is added on top of
    // those.
    super(paramWatchlistsActivity, paramView);
    this.target = paramWatchlistsActivity;
    paramWatchlistsActivity.appBar = Utils.findRequiredViewAsType(paramView, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
  }
  
  @Override
  public void unbind()
  {
    WatchlistsActivity localWatchlistsActivity = this.target;
    if (localWatchlistsActivity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    localWatchlistsActivity.appBar = null;
    // Subclass fields are cleared before the parent's, the reverse of the binding order.
    super.unbind();
  }
}
