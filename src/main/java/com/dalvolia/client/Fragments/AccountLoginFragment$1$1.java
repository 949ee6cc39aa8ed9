/*
 * Handles the reply to the sign-in request sent by AccountLoginFragment$1. A success reply is
 * parsed as JSON for the session token, the app_access list, the provider and the user id, which
 * are saved through the fragment; the list then decides whether the user is stored as pro and
 * whether pending content or a URL is continued before the hosting activity returns RESULT_OK and
 * closes. An error reply stores INVALID account values, still continues pending work, reports a
 * failed login and shows a dialog built from the server's error_code. Both callbacks return early
 * when the fragment no longer has an activity.
 */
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

class AccountLoginFragment$1$1 implements Callback<ResponseBody> {
    final AccountLoginFragment$1 owner;

    AccountLoginFragment$1$1(AccountLoginFragment$1 owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
        // These three stay INVALID and are only saved by the error branch.
        String email = "INVALID";
        String userId = "INVALID";
        String info = "INVALID";
        String resultString;
        AlertDialog.Builder alertBuilder;
        // The reply can arrive after the fragment is detached; there is then no activity for
        // toasts, dialogs or results, so the reply is dropped.
        if (this.owner.owner.getActivity() == null) {
            return;
        }
        try {
            // The success body comes from body() and the error body from errorBody(), so each branch reads a
            // different stream.
            if (response.isSuccess()) {
                resultString = AppDataManager.readStream(response.body().byteStream());
                Log.d(AccountLoginFragment.TAG, "information");
                // onLoginSuccess runs before the body is parsed, so if readTree throws, the catch
                // below still reports onLoginResult(false) after it.
                this.owner.owner.onLoginSuccess();
                JsonNode jsonNode = AppDataManager.getInstance().getJsonMapper().readTree(resultString);
                // findValue searches the whole tree for the first field with that name, so the
                // token may sit at any depth; a missing field gives INVALID.
                JsonNode authKeyNode = jsonNode.findValue("session_token");
                String strAuthkey = authKeyNode != null ? authKeyNode.asText() : "INVALID";
                String strProidStr2 = "INVALID";
                ArrayNode arrayNode = (ArrayNode) jsonNode.findValue("app_access");
                if (arrayNode != null) {
                    Iterator it = arrayNode.iterator();
                    int i = 0;
                    String proIds = "INVALID";
                    // Joins the array items with a comma and a space: ["a","b","c"] becomes "a, b,
                    // c", while an empty array leaves proIds as INVALID.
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
                String provider = this.owner.owner.getProvider(jsonNode.findValue("_provider"));
                JsonNode userIdNode = jsonNode.findValue("_id");
                String userId2 = userIdNode != null ? userIdNode.asText() : "INVALID";
                this.owner.owner.saveAccountInfo(strAuthkey, userId2, provider, strProidStr2);
                // hasProAccess receives the raw array node, which is null when app_access is
                // absent. A user without pro access is stored as non-pro, and the activity closes
                // without continuing any pending content or URL.
                if (!this.owner.owner.hasProAccess(arrayNode)) {
                    SharedPreferenceHelper.getInstance().commitBoolean("proUser", false);
                    Log.d(AccountLoginFragment.TAG, "information non pro user");
                    this.owner.owner.accountCallback.onLoginResult(true);
                    Toast.makeText(this.owner.owner.getActivity(), "You logged in as non-Pro user and Login is Successful !!", Toast.LENGTH_LONG).show();
                    Intent intent = this.owner.owner.getActivity().getIntent();
                    intent.putExtra("accountStatus", true);
                    this.owner.owner.getActivity().setResult(Activity.RESULT_OK, intent);
                    this.owner.owner.getActivity().finish();
                    return;
                }
                Log.d(AccountLoginFragment.TAG, "information pro user");
                SharedPreferenceHelper.getInstance().commitBoolean("proUser", true);
                this.owner.owner.saveAccountInfo(strAuthkey, userId2, provider, strProidStr2);
                // Pending content takes precedence over a pending URL; with neither,
                // continueWithUrl is still called with an empty string.
                if (this.owner.owner.pendingContent != null) {
                    this.owner.owner.accountCallback.continueWith(this.owner.owner.pendingContent);
                } else if (this.owner.owner.pendingUrl != null) {
                    this.owner.owner.accountCallback.continueWithUrl(this.owner.owner.pendingUrl);
                } else {
                    this.owner.owner.accountCallback.continueWithUrl("");
                }
                this.owner.owner.accountCallback.onLoginResult(true);
                // The activity's own launch intent comes back with accountStatus true, so the
                // caller can read it in its activity-result handling.
                Intent intent2 = this.owner.owner.getActivity().getIntent();
                intent2.putExtra("accountStatus", true);
                this.owner.owner.getActivity().setResult(Activity.RESULT_OK, intent2);
                this.owner.owner.getActivity().finish();
                Toast.makeText(this.owner.owner.getActivity(), "You logged in as Pro user and Login is Successful !!", Toast.LENGTH_LONG).show();
                return;
            }
            resultString = AppDataManager.readStream(response.errorBody().byteStream());
            Log.d(AccountLoginFragment.TAG, "AccountLoginDialog error information " + resultString);
            JsonNode errorCodeNode = AppDataManager.getInstance().getJsonMapper().readTree(resultString).findValue("error_code");
            String error_code = errorCodeNode != null ? errorCodeNode.asText() : "";
            // A failed login overwrites the stored account info with INVALID values, while pending
            // work is still continued below.
            this.owner.owner.saveAccountInfo(email, userId, info, "INVALID");
            if (this.owner.owner.pendingContent != null) {
                this.owner.owner.accountCallback.continueWith(this.owner.owner.pendingContent);
            } else if (this.owner.owner.pendingUrl != null) {
                this.owner.owner.accountCallback.continueWithUrl(this.owner.owner.pendingUrl);
            } else {
                this.owner.owner.accountCallback.continueWithUrl("");
            }
            this.owner.owner.accountCallback.onLoginResult(false);
            alertBuilder = new AlertDialog.Builder(this.owner.owner.getActivity());
            alertBuilder.setCancelable(false);
            alertBuilder.setTitle("Error");
            // setCancelable(false) blocks back and outside touches, so the OK button, whose
            // listener only dismisses, is the way to close the dialog.
            alertBuilder.setMessage(this.owner.owner.getErrorMessage(error_code));
            alertBuilder.setPositiveButton("OK", new AccountLoginFragment$1$1$1(this));
            alertBuilder.create().show();
        } catch (IOException e) {
            e.printStackTrace();
            this.owner.owner.accountCallback.onLoginResult(false);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // Network failures are logged, reported as a failed login and shown in a toast.
        Log.d(AccountLoginFragment.TAG, "Failed with: " + t.toString());
        // When the fragment is detached only the log line is written; the callback is not told and
        // no toast is shown.
        if (this.owner.owner.getActivity() == null) {
            return;
        }
        this.owner.owner.accountCallback.onLoginResult(false);
        Toast.makeText(this.owner.owner.getActivity(), "Login failed. Please try again.", Toast.LENGTH_SHORT).show();
    }
}
