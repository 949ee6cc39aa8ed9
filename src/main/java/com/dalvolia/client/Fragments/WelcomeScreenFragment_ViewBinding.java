/*
 * Fills WelcomeScreenFragment's heading and description fields from views found by id, leaving a
 * field null when the layout lacks that id, and sets both back to null on unbind.
 */
package com.dalvolia.client.Fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class WelcomeScreenFragment_ViewBinding implements Unbinder {
  private WelcomeScreenFragment target;

  public WelcomeScreenFragment_ViewBinding(WelcomeScreenFragment target, View source) {
    this.target = target;

    // Optional lookups, so a layout without a heading or description still binds.
    target.titleTextView = Utils.findOptionalViewAsType(source, R.id.screen_heading, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findOptionalViewAsType(source, R.id.screen_desc, "field 'descriptionTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    WelcomeScreenFragment target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.descriptionTextView = null;
  }
}
