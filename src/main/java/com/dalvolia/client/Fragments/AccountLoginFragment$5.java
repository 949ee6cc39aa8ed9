/*
 * Sign-up link handler that finishes the hosting activity and then passes it to openSignUp; finish
 * only schedules the close, so getActivity still returns it.
 */
package com.dalvolia.client.Fragments;

import android.view.View;

class AccountLoginFragment$5 implements View.OnClickListener {
    final AccountLoginFragment owner;

    AccountLoginFragment$5(AccountLoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.getActivity().finish();
        this.owner.openSignUp(this.owner.getActivity());
    }
}
