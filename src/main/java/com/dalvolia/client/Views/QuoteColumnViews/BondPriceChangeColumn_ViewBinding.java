/*
 * Fills and clears the two TextView fields of a BondPriceChangeColumn. The constructor finds both
 * views in the source view and leaves a field null when its id is not in the layout; unbind sets
 * both fields back to null.
 */
package com.dalvolia.client.Views.QuoteColumnViews;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class BondPriceChangeColumn_ViewBinding implements Unbinder {
  private BondPriceChangeColumn target;

  public BondPriceChangeColumn_ViewBinding(BondPriceChangeColumn target, View source) {
    this.target = target;

    target.txtBondPriceChangeHeader = Utils.findOptionalViewAsType(source, R.id.txtBondPriceChangeHeader, "field 'txtBondPriceChangeHeader'", TextView.class);
    target.txtBondPriceChange = Utils.findOptionalViewAsType(source, R.id.txtBondPriceChange, "field 'txtBondPriceChange'", TextView.class);
  }

  @Override
  public void unbind() {
    BondPriceChangeColumn target = this.target;
    // A second unbind throws, because the first call already dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtBondPriceChangeHeader = null;
    target.txtBondPriceChange = null;
  }
}
