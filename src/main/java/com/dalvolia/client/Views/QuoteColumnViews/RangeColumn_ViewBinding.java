/*
 * Connects a RangeColumn to its views inside a source view and releases them on unbind. Every
 * lookup is optional, so an id absent from the layout leaves its field null, which is why
 * RangeColumn checks its views for null. The two range-line views use plain findViewById because
 * they are typed as View. unbind clears all seven fields and throws IllegalStateException if it is
 * called twice.
 */
package com.dalvolia.client.Views.QuoteColumnViews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class RangeColumn_ViewBinding implements Unbinder {
  private RangeColumn target;

  public RangeColumn_ViewBinding(RangeColumn target, View source) {
    this.target = target;

    target.rangesArrow = Utils.findOptionalViewAsType(source, R.id.rangesArrow, "field 'rangesArrow'", ImageView.class);
    target.txtRangesHeader = Utils.findOptionalViewAsType(source, R.id.txtRangesHeader, "field 'txtRangesHeader'", TextView.class);
    target.txtRangeLow = Utils.findOptionalViewAsType(source, R.id.txtRangeLow, "field 'txtRangeLow'", TextView.class);
    target.txtRangeHigh = Utils.findOptionalViewAsType(source, R.id.txtRangeHigh, "field 'txtRangeHigh'", TextView.class);
    target.rangeLines = source.findViewById(R.id.rangeLines);
    target.rangeLine = source.findViewById(R.id.rangeLine);
    target.dayChart = Utils.findOptionalViewAsType(source, R.id.dayChart, "field 'dayChart'", ImageView.class);
  }

  @Override
  public void unbind() {
    RangeColumn target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rangesArrow = null;
    target.txtRangesHeader = null;
    target.txtRangeLow = null;
    target.txtRangeHigh = null;
    target.rangeLines = null;
    target.rangeLine = null;
    target.dayChart = null;
  }
}
