/*
 * Sets the BondPriceColumn header and price fields from the source view, leaving each null when
 * its id is not in the layout. unbind sets them back to null.
 */
package com.dalvolia.client.Views.QuoteColumnViews;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class BondPriceColumn_ViewBinding implements Unbinder {
  private BondPriceColumn target;

  public BondPriceColumn_ViewBinding(BondPriceColumn target, View source) {
    this.target = target;

    target.txtBondPriceHeader = Utils.findOptionalViewAsType(source, R.id.txtBondPriceHeader, "field 'txtBondPriceHeader'", TextView.class);
    target.txtBondPrice = Utils.findOptionalViewAsType(source, R.id.txtBondPrice, "field 'txtBondPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    BondPriceColumn target = this.target;
    // Calling unbind twice throws, because the target reference is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtBondPriceHeader = null;
    target.txtBondPrice = null;
  }
}
