/*
 * Points ChartToolbarPresenter's symbol name, last price and change fields at their TextViews by
 * id and nulls all three on unbind. Each lookup throws IllegalStateException naming the field when
 * its view is absent or of another type, so the toolbar layout must contain all three.
 */
package com.dalvolia.client.Presenters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class ChartToolbarPresenter_ViewBinding implements Unbinder {
  private ChartToolbarPresenter target;

  public ChartToolbarPresenter_ViewBinding(ChartToolbarPresenter target, View source) {
    this.target = target;

    target.txtSymbolName = Utils.findRequiredViewAsType(source, R.id.txtSymbolName, "field 'txtSymbolName'", TextView.class);
    target.txtLastPrice = Utils.findRequiredViewAsType(source, R.id.txtLastPrice, "field 'txtLastPrice'", TextView.class);
    target.txtChange = Utils.findRequiredViewAsType(source, R.id.txtChange, "field 'txtChange'", TextView.class);
  }

  @Override
  public void unbind() {
    ChartToolbarPresenter target = this.target;
    // A repeated unbind is rejected because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtSymbolName = null;
    target.txtLastPrice = null;
    target.txtChange = null;
  }
}
