/*
 * Click handler that leaves new-watchlist entry mode. It hides the button row and the name field,
 * shows the add-watchlist row again, and hides the soft keyboard using the name field's window
 * token.
 */
package com.dalvolia.client.Watchlist;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class AddToWatchlistDialogFragment$2
  implements View.OnClickListener
{
  final AddToWatchlistDialogFragment owner;

  AddToWatchlistDialogFragment$2(AddToWatchlistDialogFragment owner) {
    this.owner = owner;
  }
  
  @Override
  public void onClick(View v)
  {
    this.owner.buttonLayout.setVisibility(View.GONE);
    this.owner.addToWatchlistEditText.setVisibility(View.GONE);
    this.owner.addWatchlistLayout.setVisibility(View.VISIBLE);
    ((InputMethodManager)this.owner.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(this.owner.addToWatchlistEditText.getWindowToken(), 0);
  }
}
