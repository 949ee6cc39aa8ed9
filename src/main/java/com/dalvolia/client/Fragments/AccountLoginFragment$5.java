package com.dalvolia.client.Fragments;

import android.view.View;

class AccountLoginFragment$5 implements View.OnClickListener {
    final AccountLoginFragment this$0;

    AccountLoginFragment$5(AccountLoginFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v) {
        // finish() only schedules closing, so getActivity() is still usable for openSignUp on the
        // next line.
        this.this$0.getActivity().finish();
        this.this$0.openSignUp(this.this$0.getActivity());
    }
}
