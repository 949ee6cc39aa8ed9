package com.dalvolia.client.Watchlist;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

/**
 * Binds the create and rename dialog's views. Any missing id or wrong view type makes the
 * constructor throw. okBtn only has to be a TextView.
 */
public class WatchListDialogFragment_ViewBinding
  implements Unbinder
{
  private WatchListDialogFragment target;
  
  public WatchListDialogFragment_ViewBinding(WatchListDialogFragment paramWatchListDialogFragment, View paramView)
  {
    this.target = paramWatchListDialogFragment;
    paramWatchListDialogFragment.watchListEditText = Utils.findRequiredViewAsType(paramView, R.id.watchlist_edittext, "field 'watchListEditText'", EditText.class);
    paramWatchListDialogFragment.cancelBtn = Utils.findRequiredViewAsType(paramView, R.id.btnCancel, "field 'cancelBtn'", Button.class);
    paramWatchListDialogFragment.okBtn = Utils.findRequiredViewAsType(paramView, R.id.btnOk, "field 'okBtn'", TextView.class);
    paramWatchListDialogFragment.watchlistValidationText = Utils.findRequiredViewAsType(paramView, R.id.watchlist_validation_text, "field 'watchlistValidationText'", TextView.class);
    paramWatchListDialogFragment.watchlistTitle = Utils.findRequiredViewAsType(paramView, R.id.watchlist_title, "field 'watchlistTitle'", TextView.class);
  }
  
  @Override
  public void unbind()
  {
    // Unbinding twice throws IllegalStateException. After the first call every bound field is
    // null.
    WatchListDialogFragment localWatchListDialogFragment = this.target;
    if (localWatchListDialogFragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    localWatchListDialogFragment.watchListEditText = null;
    localWatchListDialogFragment.cancelBtn = null;
    localWatchListDialogFragment.okBtn = null;
    localWatchListDialogFragment.watchlistValidationText = null;
    localWatchListDialogFragment.watchlistTitle = null;
  }
}
