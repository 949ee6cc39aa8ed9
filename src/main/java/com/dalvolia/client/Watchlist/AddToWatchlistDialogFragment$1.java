package com.dalvolia.client.Watchlist;

import android.view.View;

/**
 * Click handler that only dismisses the dialog; nothing typed in the edit text is kept.
 */
class AddToWatchlistDialogFragment$1
  implements View.OnClickListener
{
  final AddToWatchlistDialogFragment this$0;

  AddToWatchlistDialogFragment$1(AddToWatchlistDialogFragment paramAddToWatchlistDialogFragment) {
    this.this$0 = paramAddToWatchlistDialogFragment;
  }
  
  @Override
  public void onClick(View paramView)
  {
    this.this$0.getDialog().dismiss();
  }
}
