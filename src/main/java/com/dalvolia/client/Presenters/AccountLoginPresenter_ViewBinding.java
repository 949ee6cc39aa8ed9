/*
 * Points AccountLoginPresenter's txtTitle at the view with id txtTitle and nulls it again on
 * unbind; ButterKnife.bind finds and builds this class from the presenter's class name.
 */
package com.dalvolia.client.Presenters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class AccountLoginPresenter_ViewBinding implements Unbinder {
  private AccountLoginPresenter target;

  public AccountLoginPresenter_ViewBinding(AccountLoginPresenter target, View source) {
    this.target = target;

    // Throws IllegalStateException naming the field when the view is missing or is not a TextView.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    AccountLoginPresenter target = this.target;
    // A second unbind call fails here because target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
  }
}
