package com.dalvolia.client.Watchlist;

import android.view.inputmethod.InputMethodManager;

class AddToWatchlistDialogFragment$3$1
  implements Runnable
{
  final AddToWatchlistDialogFragment$3 this$1;

  AddToWatchlistDialogFragment$3$1(AddToWatchlistDialogFragment$3 param3) {
    this.this$1 = param3;
  }
  
  /**
   * Runs 100 ms after the focus request, so the keyboard opens for a field that already has focus.
   */
  @Override
  public void run()
  {
    ((InputMethodManager)this.this$1.this$0.getActivity().getSystemService("input_method")).showSoftInput(this.this$1.this$0.addToWatchlistEditText, 0);
  }
}
