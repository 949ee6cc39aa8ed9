/*
 * Assigns the holder's title view by looking its id up in the row view; findRequiredViewAsType
 * throws if the view is missing or of another type. unbind clears that reference and nulls the
 * target, so a second call throws IllegalStateException.
 */
package com.dalvolia.client.Views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class AddToWatchlistViewHolder_ViewBinding implements Unbinder {
  private AddToWatchlistViewHolder target;

  public AddToWatchlistViewHolder_ViewBinding(AddToWatchlistViewHolder target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
  }

  @Override
  public void unbind() {
    AddToWatchlistViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
  }
}
