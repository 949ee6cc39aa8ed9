/*
 * A second text watcher with the same behaviour: each onTextChanged call runs validateInput on the
 * fragment, and the other two hooks are empty.
 */
package com.dalvolia.client.Fragments;

import android.text.Editable;
import android.text.TextWatcher;

class AccountLoginFragment$3 implements TextWatcher {
    final AccountLoginFragment owner;

    AccountLoginFragment$3(AccountLoginFragment owner) {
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
