/*
 * Butter Knife binding for the watchlist dialog, with no superclass binding. The constructor looks
 * up all eleven views in the given source view and stores them in the activity's fields, and
 * unbind clears them again.
 */
package com.dalvolia.client.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class AddToWatchlistDialogActivity_ViewBinding implements Unbinder {
  private AddToWatchlistDialogActivity target;

  /**
   * Each lookup is required, so a missing id or a view of the wrong type fails here, and the
   * activity's layout must contain all eleven. btnOk is cast to TextView, matching its field, so
   * any TextView subclass fits.
   */
  public AddToWatchlistDialogActivity_ViewBinding(AddToWatchlistDialogActivity target,
      View source) {
    this.target = target;

    target.addWatchlistLayout = Utils.findRequiredViewAsType(source, R.id.addWatchlistLayout, "field 'addWatchlistLayout'", LinearLayout.class);
    target.buttonLayout = Utils.findRequiredViewAsType(source, R.id.buttonLayout, "field 'buttonLayout'", LinearLayout.class);
    target.closeImageView = Utils.findRequiredViewAsType(source, R.id.closeImageView, "field 'closeImageView'", ImageView.class);
    target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'cancelBtn'", Button.class);
    target.okBtn = Utils.findRequiredViewAsType(source, R.id.btnOk, "field 'okBtn'", TextView.class);
    target.addToWatchlistTitle = Utils.findRequiredViewAsType(source, R.id.add_to_watchlist_title, "field 'addToWatchlistTitle'", TextView.class);
    target.createWatchlistTitle = Utils.findRequiredViewAsType(source, R.id.create_watchlist_title, "field 'createWatchlistTitle'", TextView.class);
    target.addToWatchlistEditText = Utils.findRequiredViewAsType(source, R.id.add_to_watchlist_edittext, "field 'addToWatchlistEditText'", EditText.class);
    target.watchlistValidationText = Utils.findRequiredViewAsType(source, R.id.watchlist_validation_text, "field 'watchlistValidationText'", TextView.class);
    // The divider is fetched untyped because its field is a plain View.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.addToWatchlistRecylerView = Utils.findRequiredViewAsType(source, R.id.add_to_watchlist_recycler_view, "field 'addToWatchlistRecylerView'", RecyclerView.class);
  }

  /**
   * Usable once: the first call nulls target, so a second call throws IllegalStateException.
   * Afterwards the views are null in the activity and must not be used.
   */
  @Override
  public void unbind() {
    AddToWatchlistDialogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addWatchlistLayout = null;
    target.buttonLayout = null;
    target.closeImageView = null;
    target.cancelBtn = null;
    target.okBtn = null;
    target.addToWatchlistTitle = null;
    target.createWatchlistTitle = null;
    target.addToWatchlistEditText = null;
    target.watchlistValidationText = null;
    target.divider = null;
    target.addToWatchlistRecylerView = null;
  }
}
