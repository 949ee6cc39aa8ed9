/*
 * Binds the sign-up fragment's eight views from its inflated layout into the fragment's fields,
 * and nulls them again on unbind. The constructor looks each view up by id and type in the given
 * root and stores it straight into the fragment, so the fields are ready as soon as the binding
 * exists. Unbind may be called only once per binding.
 */
package com.dalvolia.client.Fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class AccountSignUpFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment from construction until unbind; once it is null, the binding counts as
     * cleared.
     */
    private AccountSignUpFragment target;

    public AccountSignUpFragment_ViewBinding(AccountSignUpFragment target, View source) {
        this.target = target;

        // Each lookup throws an IllegalStateException naming the quoted field if the id is absent
        // from the layout or the view has another type, so every view here must exist in the
        // layout.
        target.accountSignupTitle = Utils.findRequiredViewAsType(source, R.id.account_signup_title, "field 'accountSignupTitle'", TextView.class);
        target.accountSignUpValidationText = Utils.findRequiredViewAsType(source, R.id.account_signup_validation_text, "field 'accountSignUpValidationText'", TextView.class);
        target.accountSignUpEditText = Utils.findRequiredViewAsType(source, R.id.account_signup_edittext, "field 'accountSignUpEditText'", EditText.class);
        target.accountPwdValidationText = Utils.findRequiredViewAsType(source, R.id.account_pwd_validation_text, "field 'accountPwdValidationText'", TextView.class);
        target.accountPwdEditText = Utils.findRequiredViewAsType(source, R.id.account_pwd_edittext, "field 'accountPwdEditText'", EditText.class);
        target.accountSignUpBtn = Utils.findRequiredViewAsType(source, R.id.btn_account_signup, "field 'accountSignUpBtn'", Button.class);
        target.alreadyAccountView = Utils.findRequiredViewAsType(source, R.id.already_account_view, "field 'alreadyAccountView'", TextView.class);
        target.signUpDisclaimer = Utils.findRequiredViewAsType(source, R.id.signUpDisclaimar, "field 'signUpDisclaimer'", TextView.class);
    }

    @Override
    public void unbind() {
        AccountSignUpFragment target = this.target;
        // A second unbind finds the stored fragment already null and throws instead of clearing it
        // twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.accountSignupTitle = null;
            target.accountSignUpValidationText = null;
            target.accountSignUpEditText = null;
            target.accountPwdValidationText = null;
            target.accountPwdEditText = null;
            target.accountSignUpBtn = null;
            target.alreadyAccountView = null;
            target.signUpDisclaimer = null;
        }
    }
}
