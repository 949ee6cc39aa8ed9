package com.dalvolia.client.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.squareup.okhttp.ResponseBody;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import java.io.IOException;
import java.util.Iterator;

/**
 * Handles the sign-in response. A successful response saves the session and finishes the activity
 * with accountStatus true. An error response saves placeholder values, reports failure and shows
 * an alert.
 */
class AccountLoginFragment$1$1 implements Callback<ResponseBody> {
    final AccountLoginFragment$1 this$1;

    AccountLoginFragment$1$1(AccountLoginFragment$1 o) {
        this.this$1 = o;
    }

    @Override
    public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
        // "INVALID" is the placeholder stored when no real account data is available.
        String email = "INVALID";
        String userId = "INVALID";
        String info = "INVALID";
        String resultString;
        AlertDialog.Builder alertBuilder;
        if (this.this$1.this$0.getActivity() == null) {
            return;
        }
        try {
            // The success body comes from body() and the error body from errorBody(), so each branch reads a
            // different stream.
            if (response.isSuccess()) {
                resultString = AppDataManager.readStream(response.body().byteStream());
                Log.d(AccountLoginFragment.TAG, "information");
                this.this$1.this$0.onLoginSuccess();
                JsonNode jsonNode = AppDataManager.getInstance().getJsonMapper().readTree(resultString);
                JsonNode authKeyNode = jsonNode.findValue("session_token");
                String strAuthkey = authKeyNode != null ? authKeyNode.asText() : "INVALID";
                // Stays "INVALID" when the response has no app_access array.
                String strProidStr2 = "INVALID";
                ArrayNode arrayNode = (ArrayNode) jsonNode.findValue("app_access");
                if (arrayNode != null) {
                    Iterator it = arrayNode.iterator();
                    int i = 0;
                    String proIds = "INVALID";
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        if (i == 0) {
                            proIds = ((JsonNode) it.next()).asText();
                            i = 1;
                        } else {
                            proIds = proIds + ", " + ((JsonNode) it.next()).asText();
                        }
                    }
                    Log.i(AccountLoginFragment.TAG, "app access: " + proIds);
                    strProidStr2 = proIds;
                }
                String provider = this.this$1.this$0.getProvider(jsonNode.findValue("_provider"));
                JsonNode userIdNode = jsonNode.findValue("_id");
                String userId2 = userIdNode != null ? userIdNode.asText() : "INVALID";
                this.this$1.this$0.saveAccountInfo(strAuthkey, userId2, provider, strProidStr2);
                // Users without pro access get proUser false and leave without resuming
                // pendingContent or pendingUrl.
                if (!this.this$1.this$0.hasProAccess(arrayNode)) {
                    SharedPreferenceHelper.getInstance().putBoolean2("proUser", false);
                    Log.d(AccountLoginFragment.TAG, "information non pro user");
                    this.this$1.this$0.accountCallback.onLoginResult(true);
                    Toast.makeText(this.this$1.this$0.getActivity(), "You logged in as non-Pro user and Login is Successful !!", Toast.LENGTH_LONG).show();
                    Intent intent = this.this$1.this$0.getActivity().getIntent();
                    intent.putExtra("accountStatus", true);
                    this.this$1.this$0.getActivity().setResult(Activity.RESULT_OK, intent);
                    this.this$1.this$0.getActivity().finish();
                    return;
                }
                Log.d(AccountLoginFragment.TAG, "information pro user");
                SharedPreferenceHelper.getInstance().putBoolean2("proUser", true);
                this.this$1.this$0.saveAccountInfo(strAuthkey, userId2, provider, strProidStr2);
                // pendingContent takes priority over pendingUrl. With neither set, continueWithUrl
                // gets an empty string.
                if (this.this$1.this$0.pendingContent != null) {
                    this.this$1.this$0.accountCallback.continueWith(this.this$1.this$0.pendingContent);
                } else if (this.this$1.this$0.pendingUrl != null) {
                    this.this$1.this$0.accountCallback.continueWithUrl(this.this$1.this$0.pendingUrl);
                } else {
                    this.this$1.this$0.accountCallback.continueWithUrl("");
                }
                this.this$1.this$0.accountCallback.onLoginResult(true);
                Intent intent2 = this.this$1.this$0.getActivity().getIntent();
                intent2.putExtra("accountStatus", true);
                this.this$1.this$0.getActivity().setResult(Activity.RESULT_OK, intent2);
                this.this$1.this$0.getActivity().finish();
                Toast.makeText(this.this$1.this$0.getActivity(), "You logged in as Pro user and Login is Successful !!", Toast.LENGTH_LONG).show();
                return;
            }
            resultString = AppDataManager.readStream(response.errorBody().byteStream());
            Log.d(AccountLoginFragment.TAG, "AccountLoginDialog error information " + resultString);
            // The error_code text selects the message shown in the alert below.
            JsonNode errorCodeNode = AppDataManager.getInstance().getJsonMapper().readTree(resultString).findValue("error_code");
            String error_code = errorCodeNode != null ? errorCodeNode.asText() : "";
            this.this$1.this$0.saveAccountInfo(email, userId, info, "INVALID");
            if (this.this$1.this$0.pendingContent != null) {
                this.this$1.this$0.accountCallback.continueWith(this.this$1.this$0.pendingContent);
            } else if (this.this$1.this$0.pendingUrl != null) {
                this.this$1.this$0.accountCallback.continueWithUrl(this.this$1.this$0.pendingUrl);
            } else {
                this.this$1.this$0.accountCallback.continueWithUrl("");
            }
            this.this$1.this$0.accountCallback.onLoginResult(false);
            alertBuilder = new AlertDialog.Builder(this.this$1.this$0.getActivity());
            alertBuilder.setCancelable(false);
            alertBuilder.setTitle("Error");
            alertBuilder.setMessage(this.this$1.this$0.getErrorMessage(error_code));
            alertBuilder.setPositiveButton("OK", new AccountLoginFragment$1$1$1(this));
            alertBuilder.create().show();
        } catch (IOException e) {
            e.printStackTrace();
            this.this$1.this$0.accountCallback.onLoginResult(false);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // Network failures are logged, reported as a failed login and shown in a toast.
        Log.d(AccountLoginFragment.TAG, "Failed with: " + t.toString());
        if (this.this$1.this$0.getActivity() == null) {
            return;
        }
        this.this$1.this$0.accountCallback.onLoginResult(false);
        Toast.makeText(this.this$1.this$0.getActivity(), "Login failed. Please try again.", Toast.LENGTH_SHORT).show();
    }
}
