/*
 * Sends any click on the view it is attached to into the sign-up fragment's openSignIn, passing
 * the fragment's current activity.
 */
package com.dalvolia.client.Fragments;

import android.view.View;

class SignUpLinkClickListener implements View.OnClickListener {
    final AccountSignUpFragment fragment;

    SignUpLinkClickListener( AccountSignUpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.openSignIn(this.fragment.getActivity());
    }
}
