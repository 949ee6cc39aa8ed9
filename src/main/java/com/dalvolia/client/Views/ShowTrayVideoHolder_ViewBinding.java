/*
 * Binds the recycler and header title of a ShowTrayVideoHolder from a row view and nulls them on
 * unbind. Both lookups are required and throw if a view is missing or has another type.
 */
package com.dalvolia.client.Views;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class ShowTrayVideoHolder_ViewBinding implements Unbinder {
  private ShowTrayVideoHolder target;

  public ShowTrayVideoHolder_ViewBinding(ShowTrayVideoHolder target, View source) {
    this.target = target;

    target.videoRecylerView = Utils.findRequiredViewAsType(source, R.id.videos_card_recylerView, "field 'videoRecylerView'", RecyclerView.class);
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.headerTitle, "field 'headerTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ShowTrayVideoHolder target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoRecylerView = null;
    target.headerTitle = null;
  }
}
