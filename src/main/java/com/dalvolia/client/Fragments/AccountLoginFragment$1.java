/*
 * Handles the login button: it refreshes the auth key, checks the trimmed user name and password,
 * and sends them with the product slug through a Retrofit AuthApi built on the login base URL,
 * passing the reply to AccountLoginFragment$1$1. Any exception while building or sending the
 * request is printed and the click ends there.
 */
package com.dalvolia.client.Fragments;

import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dalvolia.client.Services.DataService.AuthApi;
import com.dalvolia.client.Services.DataService.AuthTokenManager;
import com.dalvolia.client.Utilities.AppConfig;
import com.dalvolia.client.Utilities.AppConstants;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import retrofit.Retrofit;

import java.net.URLEncoder;

class AccountLoginFragment$1 implements View.OnClickListener {
    final AccountLoginFragment owner;

    AccountLoginFragment$1(AccountLoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!this.owner.accountLoginBtn.isEnabled()) {
            return;
        }
        // The key is refreshed before the input is checked, so a click that is then rejected still
        // refreshes it.
        String key = AuthTokenManager.getInstance(this.owner.getActivity()).refreshAuthKey();
        Log.d(AccountLoginFragment.TAG, "getAuthKey");
        StringBuffer loginUser = new StringBuffer(AppConfig.getInstance().getLoginBaseUrl());
        Log.d(AuthTokenManager.class.getName(), "login in User " + loginUser);
        try {
            AuthApi signInService = new Retrofit.Builder().baseUrl(AppConfig.getInstance().getLoginBaseUrl()).build().create(AuthApi.class);
            Editable editable = this.owner.accountPwdEditText.getText();
            String enPwd = "";
            String userName = "";
            // If either field returns null text, the length check is skipped and the request goes
            // out with an empty body and an empty user name.
            if (editable != null && this.owner.accountLoginEditText.getText() != null) {
                userName = this.owner.accountLoginEditText.getText().toString().trim();
                String password = this.owner.accountPwdEditText.getText().toString().trim();
                // Lengths count after trimming: "ab" with "abcd" passes, while a three-character
                // password such as "abc" is rejected with a toast.
                if (userName.length() < 2 || password.length() < 4) {
                    Toast.makeText(this.owner.getActivity(), "Incorrect login information. Please try again.", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Each value is URL-encoded, so "&" or "=" in a password stays in it.
                    enPwd = "authkey=" + URLEncoder.encode(key, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
                }
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), enPwd);
            String strProductSlug = AppConstants.PRODUCT_SLUG;
            signInService.signIn(strProductSlug, userName, requestBody).enqueue(new AccountLoginFragment$1$1(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
