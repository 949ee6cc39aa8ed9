/*
 * Text watcher that re-runs the fragment's validateInput on every change to the name field. The
 * before and after hooks do nothing, so validation runs once per edit.
 */
package com.dalvolia.client.Watchlist;

import android.text.Editable;
import android.text.TextWatcher;

class AddToWatchlistDialogFragment$5
  implements TextWatcher
{
  final AddToWatchlistDialogFragment owner;

  AddToWatchlistDialogFragment$5(AddToWatchlistDialogFragment owner) {
    this.owner = owner;
  }
  
  @Override
  public void afterTextChanged(Editable s) {}
  
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    this.owner.validateInput();
  }
}
