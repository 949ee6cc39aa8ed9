/*
 * Butter Knife binding for AccountLoginActivity: the superclass binding runs first, then the
 * required coordinator layout is looked up and stored in the activity. unbind clears that field
 * before the superclass clears its own, and a second call throws.
 */
package com.dalvolia.client.Activities;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class AccountLoginActivity_ViewBinding extends BackActivity_ViewBinding {
  private AccountLoginActivity target;

  public AccountLoginActivity_ViewBinding(AccountLoginActivity target, View source) {
    super(target, source);

    this.target = target;

    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    AccountLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorLayout = null;

    super.unbind();
  }
}
