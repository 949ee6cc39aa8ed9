/*
 * Click handler that switches the dialog into new-watchlist entry mode, the reverse of the handler
 * that hides the field and buttons.
 */
package com.dalvolia.client.Watchlist;

import android.view.View;

class AddToWatchlistDialogFragment$3
  implements View.OnClickListener
{
  final AddToWatchlistDialogFragment owner;

  AddToWatchlistDialogFragment$3(AddToWatchlistDialogFragment owner) {
    this.owner = owner;
  }
  
  @Override
  public void onClick(View v)
  {
    this.owner.buttonLayout.setVisibility(View.VISIBLE);
    this.owner.addToWatchlistEditText.setVisibility(View.VISIBLE);
    // The field is made focusable and given focus before the keyboard task is posted.
    this.owner.addToWatchlistEditText.setFocusable(true);
    this.owner.addToWatchlistEditText.requestFocus();
    // Show the keyboard once the edit text has taken focus
    this.owner.addToWatchlistEditText.postDelayed(new AddToWatchlistDialogFragment$3$1(this), 100L);
    // The add-watchlist row is hidden at once, while the posted keyboard task runs about 100 ms
    // later, after this method has returned.
    this.owner.addWatchlistLayout.setVisibility(View.GONE);
  }
}
