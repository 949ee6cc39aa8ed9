package com.dalvolia.client.Watchlist;

import android.view.View;

class AddToWatchlistDialogFragment$3
  implements View.OnClickListener
{
  final AddToWatchlistDialogFragment this$0;

  AddToWatchlistDialogFragment$3(AddToWatchlistDialogFragment paramAddToWatchlistDialogFragment) {
    this.this$0 = paramAddToWatchlistDialogFragment;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // This is the reverse of the collapse handler. It shows the button row and edit text (0 is
    // View.VISIBLE) and hides the add-watchlist row (8 is View.GONE).
    this.this$0.buttonLayout.setVisibility(0);
    this.this$0.addToWatchlistEditText.setVisibility(0);
    this.this$0.addToWatchlistEditText.setFocusable(true);
    this.this$0.addToWatchlistEditText.requestFocus();
    // Show the keyboard once the edit text has taken focus
    this.this$0.addToWatchlistEditText.postDelayed(new AddToWatchlistDialogFragment$3$1(this), 100L);
    this.this$0.addWatchlistLayout.setVisibility(8);
  }
}
