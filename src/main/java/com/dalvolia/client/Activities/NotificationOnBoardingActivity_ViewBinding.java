/*
 * Assigns the onboarding screen's skip and select-notifications buttons from the given view and
 * releases them on unbind.
 */
package com.dalvolia.client.Activities;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class NotificationOnBoardingActivity_ViewBinding implements Unbinder {
  private NotificationOnBoardingActivity target;

  public NotificationOnBoardingActivity_ViewBinding(NotificationOnBoardingActivity target,
      View source) {
    this.target = target;

    // Both views must exist in source with the Button type, or binding fails in this constructor.
    target.btnSkip = Utils.findRequiredViewAsType(source, R.id.btnSkip, "field 'btnSkip'", Button.class);
    target.btnSelectNotifications = Utils.findRequiredViewAsType(source,
            R.id.btnSelectNotifications, "field 'btnSelectNotifications'", Button.class);
  }

  @Override
  public void unbind() {
    NotificationOnBoardingActivity target = this.target;
    // Unbind works only once: the target reference is dropped first, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSkip = null;
    target.btnSelectNotifications = null;

  }
}
