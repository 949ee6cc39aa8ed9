/*
 * Assigns the holder's five bound views, the checkbox, title, symbol, gripper and layout, by id
 * from the row view; findRequiredViewAsType throws if an id is missing or holds another view type.
 * unbind nulls the target first and then each field, so a second call fails the null check with
 * IllegalStateException.
 */
package com.dalvolia.client.Views;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class EditWatchlistViewHolder_ViewBinding implements Unbinder {
  private EditWatchlistViewHolder target;

  public EditWatchlistViewHolder_ViewBinding(EditWatchlistViewHolder target, View source) {
    this.target = target;

    // Here the checkbox must be a CheckBox widget, while ChoiceViewHolder's binding expects an
    // ImageView under the same id.
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
    target.symbolView = Utils.findRequiredViewAsType(source, R.id.symbolView, "field 'symbolView'", TextView.class);
    target.gripperView = Utils.findRequiredViewAsType(source, R.id.gripperView, "field 'gripperView'", ImageView.class);
    target.watchlistLayout = Utils.findRequiredViewAsType(source, R.id.watchlistLayout, "field 'watchlistLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    EditWatchlistViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
    target.titleView = null;
    target.symbolView = null;
    target.gripperView = null;
    target.watchlistLayout = null;
  }
}
