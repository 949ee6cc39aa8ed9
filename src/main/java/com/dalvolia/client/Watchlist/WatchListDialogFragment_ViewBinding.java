/*
 * Binds the name dialog fragment's edit text, buttons, validation text and title to views in its
 * layout through Butterknife, and sets them to null on unbind. Each required lookup throws, naming
 * the field, if its id is absent or the view has another type.
 */
package com.dalvolia.client.Watchlist;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class WatchListDialogFragment_ViewBinding
  implements Unbinder
{
  private WatchListDialogFragment target;
  
  public WatchListDialogFragment_ViewBinding(WatchListDialogFragment target, View source)
  {
    this.target = target;
    target.watchListEditText = Utils.findRequiredViewAsType(source, R.id.watchlist_edittext, "field 'watchListEditText'", EditText.class);
    target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'cancelBtn'", Button.class);
    // okBtn is typed as a TextView, so any TextView under that id satisfies the binding.
    target.okBtn = Utils.findRequiredViewAsType(source, R.id.btnOk, "field 'okBtn'", TextView.class);
    target.watchlistValidationText = Utils.findRequiredViewAsType(source, R.id.watchlist_validation_text, "field 'watchlistValidationText'", TextView.class);
    target.watchlistTitle = Utils.findRequiredViewAsType(source, R.id.watchlist_title, "field 'watchlistTitle'", TextView.class);
  }
  
  @Override
  public void unbind()
  {
    WatchListDialogFragment target = this.target;
    // The first unbind clears target, so calling unbind again throws here.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.watchListEditText = null;
    target.cancelBtn = null;
    target.okBtn = null;
    target.watchlistValidationText = null;
    target.watchlistTitle = null;
  }
}
