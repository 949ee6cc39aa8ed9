/*
 * Looks up the icon, title and checkbox views by id in the row view and assigns them to the
 * holder's fields, throwing when any of them is missing or of the wrong type. unbind nulls the
 * target reference and the three fields, so calling it a second time throws IllegalStateException.
 */
package com.dalvolia.client.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class ChoiceViewHolder_ViewBinding implements Unbinder {
  private ChoiceViewHolder target;

  public ChoiceViewHolder_ViewBinding(ChoiceViewHolder target, View source) {
    this.target = target;

    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChoiceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgIcon = null;
    target.txtTitle = null;
    target.checkBox = null;
  }
}
