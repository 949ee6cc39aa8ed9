/*
 * Connects a LatestPriceColumn to its three text views inside a source view and later releases
 * them. The constructor looks up each id as a required TextView, so a missing view fails when
 * binding happens. unbind nulls the fields; a second call throws IllegalStateException because the
 * first call has already cleared the target reference.
 */
package com.dalvolia.client.Views.QuoteColumnViews;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class LatestPriceColumn_ViewBinding implements Unbinder {
  private LatestPriceColumn target;

  public LatestPriceColumn_ViewBinding(LatestPriceColumn target, View source) {
    this.target = target;

    target.txtLastPriceHeader = Utils.findRequiredViewAsType(source, R.id.txtWatchlistLastPriceHeader, "field 'txtLastPriceHeader'", TextView.class);
    target.txtLatestPrice = Utils.findRequiredViewAsType(source, R.id.txtLatestPrice, "field 'txtLatestPrice'", TextView.class);
    target.txtLatestPriceTimeStamp = Utils.findRequiredViewAsType(source, R.id.txtLatestPriceTimeStamp, "field 'txtLatestPriceTimeStamp'", TextView.class);
  }

  @Override
  public void unbind() {
    LatestPriceColumn target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtLastPriceHeader = null;
    target.txtLatestPrice = null;
    target.txtLatestPriceTimeStamp = null;
  }
}
