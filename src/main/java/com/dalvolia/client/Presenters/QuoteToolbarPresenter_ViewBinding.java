/*
 * Points QuoteToolbarPresenter's title, symbol group, symbol, price and change fields at their
 * views by id and nulls all five on unbind. Each lookup throws IllegalStateException naming the
 * field when its view is absent or not of the given type, so a layout missing any of the five
 * fails at bind time.
 */
package com.dalvolia.client.Presenters;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class QuoteToolbarPresenter_ViewBinding implements Unbinder {
  private QuoteToolbarPresenter target;

  public QuoteToolbarPresenter_ViewBinding(QuoteToolbarPresenter target, View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    // The symbol group is looked up as a RelativeLayout, the only one of the five that is not a
    // TextView.
    target.txtSymbolGroup = Utils.findRequiredViewAsType(source, R.id.txtSymbolGroup, "field 'txtSymbolGroup'", RelativeLayout.class);
    target.txtSymbol = Utils.findRequiredViewAsType(source, R.id.txtSymbol, "field 'txtSymbol'", TextView.class);
    target.txtLatestPrice = Utils.findRequiredViewAsType(source, R.id.txtLatestPrice, "field 'txtLatestPrice'", TextView.class);
    target.txtPctChange = Utils.findRequiredViewAsType(source, R.id.txtPctChange, "field 'txtPctChange'", TextView.class);
  }

  @Override
  public void unbind() {
    QuoteToolbarPresenter target = this.target;
    // A second unbind fails here because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txtSymbolGroup = null;
    target.txtSymbol = null;
    target.txtLatestPrice = null;
    target.txtPctChange = null;
  }
}
