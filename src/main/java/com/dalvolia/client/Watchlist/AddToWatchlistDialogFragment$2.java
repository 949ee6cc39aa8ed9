package com.dalvolia.client.Watchlist;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class AddToWatchlistDialogFragment$2
  implements View.OnClickListener
{
  final AddToWatchlistDialogFragment this$0;

  AddToWatchlistDialogFragment$2(AddToWatchlistDialogFragment paramAddToWatchlistDialogFragment) {
    this.this$0 = paramAddToWatchlistDialogFragment;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // 8 is View.GONE and 0 is View.VISIBLE. This collapses the name entry, brings back the
    // add-watchlist row and then hides the keyboard.
    this.this$0.buttonLayout.setVisibility(8);
    this.this$0.addToWatchlistEditText.setVisibility(8);
    this.this$0.addWatchlistLayout.setVisibility(0);
    ((InputMethodManager)this.this$0.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(this.this$0.addToWatchlistEditText.getWindowToken(), 0);
  }
}
