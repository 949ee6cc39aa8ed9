/*
 * Calls the sign-up fragment's validateInputs on each text change in the field it is attached to,
 * so the fragment's checks re-run on every keystroke. The other two callbacks do nothing.
 */
package com.dalvolia.client.Fragments;

import android.text.Editable;
import android.text.TextWatcher;

class SignUpTextWatcher implements TextWatcher {
    final AccountSignUpFragment fragment;

    SignUpTextWatcher( AccountSignUpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        fragment.validateInputs();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable editable) {}
}
