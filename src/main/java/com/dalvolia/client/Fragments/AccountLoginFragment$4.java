package com.dalvolia.client.Fragments;

import android.view.View;

import com.dalvolia.client.Utilities.AppConfig;
import com.dalvolia.client.Utilities.AppConstants;

/**
 * Opens AppConstants.ACCOUNT_URL on the server-URL setting through openLink, using the hosting activity.
 */
class AccountLoginFragment$4 implements View.OnClickListener {
    final AccountLoginFragment this$0;

    AccountLoginFragment$4(AccountLoginFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View view) {
        this.this$0.openLink(this.this$0.getActivity(), AppConfig.getInstance().getBaseUrl() + AppConstants.ACCOUNT_URL);
    }
}
