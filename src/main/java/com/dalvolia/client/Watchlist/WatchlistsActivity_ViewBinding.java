/*
 * Extends the menu activity's binding with the app bar view. The parent binding's constructor runs
 * first, and then the app bar is bound.
 */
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
  
  public WatchlistsActivity_ViewBinding(WatchlistsActivity target, View source)
  {
    super(target, source);
    this.target = target;
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
  }
  
  @Override
  public void unbind()
  {
    WatchlistsActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.appBar = null;
    // The app bar is cleared and target dropped before the parent's unbind is called.
    super.unbind();
  }
}
