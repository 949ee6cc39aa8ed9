/*
 * OK-button listener for the non-cancelable login error dialog; it only dismisses the dialog, and
 * owner is kept but not read.
 */
package com.dalvolia.client.Fragments;

import android.content.DialogInterface;

class AccountLoginFragment$1$1$1 implements DialogInterface.OnClickListener {
    final AccountLoginFragment$1$1 owner;

    AccountLoginFragment$1$1$1(AccountLoginFragment$1$1 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
