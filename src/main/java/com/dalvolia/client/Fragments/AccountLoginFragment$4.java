package com.dalvolia.client.Fragments;

import android.view.View;

import com.dalvolia.client.Utilities.AppConfig;
import com.dalvolia.client.Utilities.AppConstants;

/**
 * Opens AppConstants.ACCOUNT_URL on the server-URL setting through openLink, using the hosting activity.
 */
class AccountLoginFragment$4 implements View.OnClickListener {
    final AccountLoginFragment owner;

    AccountLoginFragment$4(AccountLoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.openLink(this.owner.getActivity(), AppConfig.getInstance().getBaseUrl() + AppConstants.ACCOUNT_URL);
    }
}
