/*
 * Connects a WatchlistSecurityHeaderViewHolder to its layout with ButterKnife. The constructor
 * looks up three header TextViews by id in the source view and stores them in the target's fields.
 * unbind nulls those fields and the target reference, so it can run only once.
 */
package com.dalvolia.client.Views.QuoteViewHolders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class WatchlistSecurityHeaderViewHolder_ViewBinding implements Unbinder {
  private WatchlistSecurityHeaderViewHolder target;

  public WatchlistSecurityHeaderViewHolder_ViewBinding(WatchlistSecurityHeaderViewHolder target, View source) {
    this.target = target;
    // ButterKnife's required lookup throws if the id is missing from source or the view is not a
    // TextView.
    target.txtQuoteHeader = Utils.findRequiredViewAsType(source, R.id.txtWatchlistQuoteHeader, "field 'txtQuoteHeader'", TextView.class);
    target.txtChangeHeader = Utils.findRequiredViewAsType(source, R.id.txtWatchlistChangeHeader, "field 'txtChangeHeader'", TextView.class);
    target.txtLastPriceHeader = Utils.findRequiredViewAsType(source, R.id.txtWatchlistLastPriceHeader, "field 'txtLastPriceHeader'", TextView.class);
  }

  @Override
  public void unbind() {
    WatchlistSecurityHeaderViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.txtQuoteHeader = null;
    target.txtChangeHeader = null;
    target.txtLastPriceHeader = null;
  }
}
