/*
 * Runnable that opens the soft keyboard on the name field. It reaches the fragment through the
 * enclosing click handler's owner field.
 */
package com.dalvolia.client.Watchlist;

import android.view.inputmethod.InputMethodManager;

class AddToWatchlistDialogFragment$3$1
  implements Runnable
{
  final AddToWatchlistDialogFragment$3 owner;

  AddToWatchlistDialogFragment$3$1(AddToWatchlistDialogFragment$3 owner) {
    this.owner = owner;
  }
  
  @Override
  public void run()
  {
    ((InputMethodManager)this.owner.owner.getActivity().getSystemService("input_method")).showSoftInput(this.owner.owner.addToWatchlistEditText, 0);
  }
}
