/*
 * Connects a ReturnColumn to its arrow, header and value views inside a source view and releases
 * them. All three lookups are optional, so missing ids leave null fields, which ReturnColumn
 * checks before use. unbind nulls the fields and throws IllegalStateException on a second call.
 */
package com.dalvolia.client.Views.QuoteColumnViews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class ReturnColumn_ViewBinding implements Unbinder {
  private ReturnColumn target;

  public ReturnColumn_ViewBinding(ReturnColumn target, View source) {
    this.target = target;

    target.returnsArrow = Utils.findOptionalViewAsType(source, R.id.returnsArrow, "field 'returnsArrow'", ImageView.class);
    target.txtReturnsHeader = Utils.findOptionalViewAsType(source, R.id.txtReturnsHeader, "field 'txtReturnsHeader'", TextView.class);
    target.txtReturns = Utils.findOptionalViewAsType(source, R.id.txtReturns, "field 'txtReturns'", TextView.class);
  }

  @Override
  public void unbind() {
    ReturnColumn target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.returnsArrow = null;
    target.txtReturnsHeader = null;
    target.txtReturns = null;
  }
}
