/*
 * Text watcher that reruns the fragment's validateInput on every character change in the field it
 * watches; the before and after hooks do nothing.
 */
package com.dalvolia.client.Fragments;

import android.text.Editable;
import android.text.TextWatcher;

class AccountLoginFragment$2 implements TextWatcher {
    final AccountLoginFragment owner;

    AccountLoginFragment$2(AccountLoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable text) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.owner.validateInput();
    }
}
