package com.dalvolia.client.Watchlist;

import android.text.Editable;
import android.text.TextWatcher;

class AddToWatchlistDialogFragment$5
  implements TextWatcher
{
  final AddToWatchlistDialogFragment this$0;

  AddToWatchlistDialogFragment$5(AddToWatchlistDialogFragment paramAddToWatchlistDialogFragment) {
    this.this$0 = paramAddToWatchlistDialogFragment;
  }
  
  @Override
  public void afterTextChanged(Editable paramEditable) {}
  
  @Override
  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  /**
   * Only this callback acts. Validation runs on every edit, deletions included.
   */
  @Override
  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    this.this$0.validateInput();
  }
}
