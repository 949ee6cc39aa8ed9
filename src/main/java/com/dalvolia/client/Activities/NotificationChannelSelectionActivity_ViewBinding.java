/*
 * Connects the channel selection screen's switch container and Done button to its fields by view
 * id, and clears them again on unbind.
 */
package com.dalvolia.client.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class NotificationChannelSelectionActivity_ViewBinding implements Unbinder {
  private NotificationChannelSelectionActivity target;

  public NotificationChannelSelectionActivity_ViewBinding(
      NotificationChannelSelectionActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent from source or the view has another type.
    target.switchLinearLayout = Utils.findRequiredViewAsType(source,
            R.id.switchLinearLayout, "field 'switchLinearLayout'", LinearLayout.class);
    target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone'", Button.class);
  }

  @Override
  public void unbind() {
    NotificationChannelSelectionActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchLinearLayout = null;
    target.btnDone = null;

  }
}
