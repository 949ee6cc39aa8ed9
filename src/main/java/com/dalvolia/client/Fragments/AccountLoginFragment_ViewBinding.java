/*
 * Binds the login form's seven views into AccountLoginFragment's fields from a root view: the two
 * edit texts with their validation labels, the login button, and the forgot-password and sign-up
 * texts. unbind clears them again.
 */
package com.dalvolia.client.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class AccountLoginFragment_ViewBinding implements Unbinder {
    private AccountLoginFragment target;

    /**
     * Each view is looked up by id and checked against its expected class, so a layout missing one
     * of these ids fails at bind time instead of at first use.
     */
    public AccountLoginFragment_ViewBinding(AccountLoginFragment target, View source) {
        this.target = target;

        target.accountLoginValidationText = Utils.findRequiredViewAsType(source, R.id.account_login_validation_text, "field 'accountLoginValidationText'", TextView.class);
        target.accountLoginEditText = Utils.findRequiredViewAsType(source, R.id.account_login_edittext, "field 'accountLoginEditText'", EditText.class);
        target.accountPwdValidationText = Utils.findRequiredViewAsType(source, R.id.account_pwd_validation_text, "field 'accountPwdValidationText'", TextView.class);
        target.accountPwdEditText = Utils.findRequiredViewAsType(source, R.id.account_pwd_edittext, "field 'accountPwdEditText'", EditText.class);
        target.accountLoginBtn = Utils.findRequiredViewAsType(source, R.id.btn_account_login, "field 'accountLoginBtn'", Button.class);
        target.forgotPwdView = Utils.findRequiredViewAsType(source, R.id.forgot_pwd_view, "field 'forgotPwdView'", TextView.class);
        target.signUpAccountView = Utils.findRequiredViewAsType(source, R.id.signup_account_view, "field 'signUpAccountView'", TextView.class);
    }

    @Override
    public void unbind() {
        AccountLoginFragment target = this.target;
        // The target is nulled before the fields, so calling unbind a second time throws instead
        // of clearing a fragment twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.accountLoginValidationText = null;
        target.accountLoginEditText = null;
        target.accountPwdValidationText = null;
        target.accountPwdEditText = null;
        target.accountLoginBtn = null;
        target.forgotPwdView = null;
        target.signUpAccountView = null;
    }
}
