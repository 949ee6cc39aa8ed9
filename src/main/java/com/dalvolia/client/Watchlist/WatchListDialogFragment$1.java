package com.dalvolia.client.Watchlist;

import android.text.Editable;
import android.text.TextWatcher;

class WatchListDialogFragment$1
        implements TextWatcher {
    final WatchListDialogFragment owner;

    WatchListDialogFragment$1(WatchListDialogFragment paramWatchListDialogFragment) {
        this.owner = paramWatchListDialogFragment;
    }

    @Override
    public void afterTextChanged(Editable paramEditable) {
    }

    @Override
    public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
    }

    /**
     * Validation runs on each text change. The before and after callbacks do nothing.
     */
    @Override
    public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
        owner.validateInput();
    }
}
