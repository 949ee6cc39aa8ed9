/*
 * Click handler that closes the owning fragment's dialog, reaching it through the stored fragment.
 */
package com.dalvolia.client.Watchlist;

import android.view.View;

class AddToWatchlistDialogFragment$1
  implements View.OnClickListener
{
  final AddToWatchlistDialogFragment owner;

  AddToWatchlistDialogFragment$1(AddToWatchlistDialogFragment owner) {
    this.owner = owner;
  }
  
  @Override
  public void onClick(View v)
  {
    this.owner.getDialog().dismiss();
  }
}
