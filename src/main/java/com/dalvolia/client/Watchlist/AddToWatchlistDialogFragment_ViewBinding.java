/*
 * Binds the add-to-watchlist dialog fragment's fields to views in its inflated layout through
 * Butterknife helpers, and clears them again on unbind. Each required lookup throws, naming the
 * field, if the id is missing or the view has the wrong type. Unbind drops the target, so a second
 * unbind fails.
 */
package com.dalvolia.client.Watchlist;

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

public class AddToWatchlistDialogFragment_ViewBinding
  implements Unbinder
{
  private AddToWatchlistDialogFragment target;
  
  public AddToWatchlistDialogFragment_ViewBinding(AddToWatchlistDialogFragment target, View source)
  {
    this.target = target;
    target.addWatchlistLayout = Utils.findRequiredViewAsType(source, R.id.addWatchlistLayout, "field 'addWatchlistLayout'", LinearLayout.class);
    target.buttonLayout = Utils.findRequiredViewAsType(source, R.id.buttonLayout, "field 'buttonLayout'", LinearLayout.class);
    target.closeImageView = Utils.findRequiredViewAsType(source, R.id.closeImageView, "field 'closeImageView'", ImageView.class);
    target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'cancelBtn'", Button.class);
    // okBtn is looked up as a TextView, so the view under btnOk only has to be some kind of
    // TextView.
    target.okBtn = Utils.findRequiredViewAsType(source, R.id.btnOk, "field 'okBtn'", TextView.class);
    target.addToWatchlistTitle = Utils.findRequiredViewAsType(source, R.id.add_to_watchlist_title, "field 'addToWatchlistTitle'", TextView.class);
    target.creatWatchlistTitle = Utils.findRequiredViewAsType(source, R.id.create_watchlist_title, "field 'creatWatchlistTitle'", TextView.class);
    target.addToWatchlistEditText = Utils.findRequiredViewAsType(source, R.id.add_to_watchlist_edittext, "field 'addToWatchlistEditText'", EditText.class);
    target.watchlistValidationText = Utils.findRequiredViewAsType(source, R.id.watchlist_validation_text, "field 'watchlistValidationText'", TextView.class);
    // divider is bound as a plain View, so no type check is made on it.
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    target.addToWatchlistRecylerView = Utils.findRequiredViewAsType(source, R.id.add_to_watchlist_recycler_view, "field 'addToWatchlistRecylerView'", RecyclerView.class);
  }
  
  @Override
  public void unbind()
  {
    AddToWatchlistDialogFragment target = this.target;
    // Guards against unbinding twice; the first call sets target to null, so a repeat call lands
    // here.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Target is cleared before the fields, so this binding cannot be used again and the fragment
    // no longer holds views from a discarded layout.
    this.target = null;
    target.addWatchlistLayout = null;
    target.buttonLayout = null;
    target.closeImageView = null;
    target.cancelBtn = null;
    target.okBtn = null;
    target.addToWatchlistTitle = null;
    target.creatWatchlistTitle = null;
    target.addToWatchlistEditText = null;
    target.watchlistValidationText = null;
    target.divider = null;
    target.addToWatchlistRecylerView = null;
  }
}
