/*
 * Assigns TickerViewHolder's tickerView from a root view and clears it on unbind, which may run
 * only once; a missing or wrongly typed tickerView makes construction fail.
 */
package com.dalvolia.client.QuotePage.ViewHolders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class TickerViewHolder_ViewBinding implements Unbinder {
  private TickerViewHolder target;

  public TickerViewHolder_ViewBinding(TickerViewHolder target, View source) {
    this.target = target;

    target.tickerView = Utils.findRequiredViewAsType(source, R.id.tickerView, "field 'tickerView'", TextView.class);
  }

  @Override
  public void unbind() {
    TickerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tickerView = null;
  }
}
