/*
 * Connects the five ChangeColumn view fields to views in the source view and clears them on
 * unbind. All five lookups are required, unlike the optional lookups of the bond columns. A layout
 * missing any of these ids therefore fails with an exception when binding, rather than leaving a
 * null field.
 */
package com.dalvolia.client.Views.QuoteColumnViews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class ChangeColumn_ViewBinding implements Unbinder {
  private ChangeColumn target;

  public ChangeColumn_ViewBinding(ChangeColumn target, View source) {
    this.target = target;

    // The header field is filled from the txtWatchlistChangeHeader id.
    target.txtChangeHeader = Utils.findRequiredViewAsType(source, R.id.txtWatchlistChangeHeader, "field 'txtChangeHeader'", TextView.class);
    target.cardChange = Utils.findRequiredViewAsType(source, R.id.cardChange, "field 'cardChange'", CardView.class);
    target.txtChange = Utils.findRequiredViewAsType(source, R.id.txtChange, "field 'txtChange'", TextView.class);
    target.txtChangePercent = Utils.findRequiredViewAsType(source, R.id.txtChangePercent, "field 'txtChangePercent'", TextView.class);
    target.chickletTriangle = Utils.findRequiredViewAsType(source, R.id.chickletTriangle, "field 'chickletTriangle'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChangeColumn target = this.target;
    // unbind works once; a second call throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtChangeHeader = null;
    target.cardChange = null;
    target.txtChange = null;
    target.txtChangePercent = null;
    target.chickletTriangle = null;
  }
}
