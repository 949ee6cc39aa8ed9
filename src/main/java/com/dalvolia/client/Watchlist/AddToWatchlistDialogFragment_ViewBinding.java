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

/**
 * Binds the dialog's view fields from the inflated layout. findRequiredViewAsType throws if an id
 * is missing or the view is not of the given type, so layout ids and field types must stay in
 * step.
 */
public class AddToWatchlistDialogFragment_ViewBinding
  implements Unbinder
{
  private AddToWatchlistDialogFragment target;
  
  public AddToWatchlistDialogFragment_ViewBinding(AddToWatchlistDialogFragment paramAddToWatchlistDialogFragment, View paramView)
  {
    this.target = paramAddToWatchlistDialogFragment;
    paramAddToWatchlistDialogFragment.addWatchlistLayout = Utils.findRequiredViewAsType(paramView, R.id.addWatchlistLayout, "field 'addWatchlistLayout'", LinearLayout.class);
    paramAddToWatchlistDialogFragment.buttonLayout = Utils.findRequiredViewAsType(paramView, R.id.buttonLayout, "field 'buttonLayout'", LinearLayout.class);
    paramAddToWatchlistDialogFragment.closeImageView = Utils.findRequiredViewAsType(paramView, R.id.closeImageView, "field 'closeImageView'", ImageView.class);
    paramAddToWatchlistDialogFragment.cancelBtn = Utils.findRequiredViewAsType(paramView, R.id.btnCancel, "field 'cancelBtn'", Button.class);
    // okBtn is bound as a TextView, so btnOk may be any TextView in the layout, a Button included.
    paramAddToWatchlistDialogFragment.okBtn = Utils.findRequiredViewAsType(paramView, R.id.btnOk, "field 'okBtn'", TextView.class);
    paramAddToWatchlistDialogFragment.addToWatchlistTitle = Utils.findRequiredViewAsType(paramView, R.id.add_to_watchlist_title, "field 'addToWatchlistTitle'", TextView.class);
    paramAddToWatchlistDialogFragment.creatWatchlistTitle = Utils.findRequiredViewAsType(paramView, R.id.create_watchlist_title, "field 'creatWatchlistTitle'", TextView.class);
    paramAddToWatchlistDialogFragment.addToWatchlistEditText = Utils.findRequiredViewAsType(paramView, R.id.add_to_watchlist_edittext, "field 'addToWatchlistEditText'", EditText.class);
    paramAddToWatchlistDialogFragment.watchlistValidationText = Utils.findRequiredViewAsType(paramView, R.id.watchlist_validation_text, "field 'watchlistValidationText'", TextView.class);
    // divider is bound as a plain View, so its layout type is not checked.
    paramAddToWatchlistDialogFragment.divider = Utils.findRequiredView(paramView, R.id.divider, "field 'divider'");
    paramAddToWatchlistDialogFragment.addToWatchlistRecylerView = Utils.findRequiredViewAsType(paramView, R.id.add_to_watchlist_recycler_view, "field 'addToWatchlistRecylerView'", RecyclerView.class);
  }
  
  @Override
  public void unbind()
  {
    // unbind may run only once, and a second call throws. Afterwards every bound field is null, so
    // the fragment must not touch these views again.
    AddToWatchlistDialogFragment localAddToWatchlistDialogFragment = this.target;
    if (localAddToWatchlistDialogFragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    localAddToWatchlistDialogFragment.addWatchlistLayout = null;
    localAddToWatchlistDialogFragment.buttonLayout = null;
    localAddToWatchlistDialogFragment.closeImageView = null;
    localAddToWatchlistDialogFragment.cancelBtn = null;
    localAddToWatchlistDialogFragment.okBtn = null;
    localAddToWatchlistDialogFragment.addToWatchlistTitle = null;
    localAddToWatchlistDialogFragment.creatWatchlistTitle = null;
    localAddToWatchlistDialogFragment.addToWatchlistEditText = null;
    localAddToWatchlistDialogFragment.watchlistValidationText = null;
    localAddToWatchlistDialogFragment.divider = null;
    localAddToWatchlistDialogFragment.addToWatchlistRecylerView = null;
  }
}
