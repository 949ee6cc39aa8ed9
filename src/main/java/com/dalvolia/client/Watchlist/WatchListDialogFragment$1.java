/*
 * Text watcher that calls the dialog fragment's validateInput on every change to the name field,
 * so validation runs while the user types. The other two hooks do nothing.
 */
package com.dalvolia.client.Watchlist;

import android.text.Editable;
import android.text.TextWatcher;

class WatchListDialogFragment$1
        implements TextWatcher {
    final WatchListDialogFragment owner;

    WatchListDialogFragment$1(WatchListDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        owner.validateInput();
    }
}
