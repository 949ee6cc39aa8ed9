/*
 * Handles the sign-up button: it checks the lengths of the trimmed email and password, posts a
 * JSON registration body with a freshly refreshed auth key, and handles the asynchronous reply. On
 * success it parses the session token, app-access list, provider and id from the reply, stores
 * them through the fragment, and finishes the host activity with RESULT_OK and an accountStatus
 * extra of true. On an error reply it stores INVALID for all four account values and shows the
 * server's message in a dialog. On a transport or parse failure it only clears the loading state
 * and shows a toast.
 */
package com.dalvolia.client.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dalvolia.client.Services.DataService.AuthApi;
import com.dalvolia.client.Services.DataService.AuthTokenManager;
import com.dalvolia.client.Utilities.AppConfig;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.AppDataManager;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

class SignUpClickListener implements View.OnClickListener {
    final AccountSignUpFragment fragment;

    SignUpClickListener( AccountSignUpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while the button is disabled, so the fragment's validation decides
        // when a request can start.
        if (fragment.accountSignUpBtn.isEnabled()){
            // A new auth key is fetched on every accepted click and sent with the registration
            // call.
            String key = AuthTokenManager.getInstance(fragment.getActivity()).refreshAuthKey();
            Log.d(AccountSignUpFragment.TAG, "getAuthKey " + key);
            // The buffered base URL is used only in the log line below; the request itself takes
            // its base from the Retrofit builder.
            StringBuffer url = new StringBuffer(AppConfig.getInstance().getBaseUrl());
            String tag = AuthTokenManager.class.getName();
            Log.d(tag, "register new User " + url);
            try {
                Retrofit adapter = new Retrofit.Builder().baseUrl(AppConfig.getInstance().getBaseUrl()).build();
                AuthApi api = adapter.create(AuthApi.class);
                if (fragment.accountPwdEditText.getText() != null && fragment.accountSignUpEditText.getText() != null) {
                    String username = fragment.accountSignUpEditText.getText().toString().trim();
                    String password = fragment.accountPwdEditText.getText().toString().trim();
                    // After trimming, the email needs at least 2 characters and the password at
                    // least 4. For example, " ab " with "abc " fails because the password trims to
                    // 3 characters, and nothing is sent.
                    if (username.length() >= 2 && password.length() >= 4) {
                        JSONObject regObj = new JSONObject();
                        regObj.put("email", username);
                        regObj.put("password", password);
                        regObj.put("regSource", "default");
                        regObj.put("userName", "");
                        regObj.put("id", "");
                        // Log a copy without the password
                        JSONObject logObj = new JSONObject(regObj.toString());
                        // The copy was rebuilt from the serialized text, so removing the key here
                        // leaves regObj, and so the request body, with the password.
                        logObj.remove("password");
                        Log.d(AccountSignUpFragment.TAG, "reg obj string " + logObj.toString());
                        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), regObj.toString());
                        // enqueue returns at once and the result arrives in one of the two
                        // callbacks below; the first argument is the sign-up path constant.
                        api.register(AppConstants.SIGN_UP_URL, key, requestBody).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                                // If the fragment has been detached by the time the reply arrives,
                                // nothing is parsed, stored or shown.
                                if (fragment.getActivity() == null) {
                                    return;
                                }
                                try {
                                    if (response.isSuccess()) {
                                        String result = AppDataManager.readStream(response.body().byteStream());
                                        Log.d(AccountSignUpFragment.TAG, "information " + result);
                                        JsonNode node = AppDataManager.getInstance().getJsonMapper().readTree(result);
                                        // findValue searches the whole tree, so these fields are
                                        // found even when nested. Each missing field falls back to
                                        // the string INVALID.
                                        JsonNode sessionNode = node.findValue("session_token");
                                        String sessionKey = sessionNode != null ? sessionNode.asText() : "INVALID";
                                        // When app_access is absent, nodes stays null, and that
                                        // null is passed on to hasAppAccess below.
                                        ArrayNode nodes = (ArrayNode) node.findValue("app_access");
                                        String access = "INVALID";
                                        if (nodes != null) {
                                            // The entries are joined with ", "
                                            boolean counted = false;
                                            access = "INVALID";
                                            Iterator<JsonNode> iterator = nodes.iterator();
                                            while (iterator.hasNext()) {
                                                // Worked example: ["a","b","c"] gives "a, b, c", ["a"]
                                                // gives "a", and an empty array leaves "INVALID".
                                                if (!counted) {
                                                    access = iterator.next().asText();
                                                    counted = true;
                                                } else {
                                                    access += ", " + iterator.next().asText();
                                                }
                                            }
                                            Log.i(AccountSignUpFragment.TAG, "app access" + access);
                                        }
                                        JsonNode providerNode = node.findValue("_provider");
                                        // The provider node may be null here; turning it into a
                                        // string is left to the fragment.
                                        String provider = fragment.parseProvider(providerNode);
                                        JsonNode idNode = node.findValue("_id");
                                        String id = idNode != null ? idNode.asText() : "INVALID";
                                        // The four values are stored before the state change and
                                        // before the activity is finished.
                                        fragment.saveAccountInfo(sessionKey, id, provider, access);
                                        fragment.applyState(fragment.signUpState);
                                        // Both branches set loading, show the same toast and
                                        // finish with RESULT_OK; hasAppAccess decides only whether
                                        // the raw reply is logged again.
                                        if (fragment.hasAppAccess(nodes)) {
                                            Log.d(AccountSignUpFragment.TAG, "information" + result);
                                            fragment.signUpCallback.setLoading(true);
                                            Toast.makeText(fragment.getActivity(), "SignUp Successful", Toast.LENGTH_SHORT).show();
                                            Intent intentResult = fragment.getActivity().getIntent();
                                            intentResult.putExtra("accountStatus", true);
                                            fragment.getActivity().setResult(Activity.RESULT_OK, intentResult);
                                            fragment.getActivity().finish();
                                        } else {
                                            fragment.signUpCallback.setLoading(true);
                                            Toast.makeText(fragment.getActivity(), "SignUp Successful", Toast.LENGTH_SHORT).show();
                                            Intent intentResult = fragment.getActivity().getIntent();
                                            intentResult.putExtra("accountStatus", true);
                                            fragment.getActivity().setResult(Activity.RESULT_OK, intentResult);
                                            fragment.getActivity().finish();
                                        }
                                    } else {
                                        // The failure toast appears before the error body is read,
                                        // so it shows even if reading or parsing that body then
                                        // fails.
                                        Toast.makeText(fragment.getActivity(), "SignUp Failed. Please try again.", Toast.LENGTH_SHORT).show();

                                        String json = AppDataManager.readStream(response.errorBody().byteStream());
                                        Log.d(AccountSignUpFragment.TAG, "response not success " + json);
                                        JsonNode node = AppDataManager.getInstance().getJsonMapper().readTree(json);
                                        // The server's user_error_message, found anywhere in the
                                        // error JSON, becomes the dialog text; without it the
                                        // generic retry text is used.
                                        JsonNode messageNode = node.findValue("user_error_message");
                                        String message = messageNode != null ? messageNode.asText() : "SignUp Failed. Please try again.";
                                        // All four account values are saved as INVALID after a
                                        // rejected sign-up.
                                        fragment.saveAccountInfo("INVALID", "INVALID", "INVALID", "INVALID");
                                        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                                        builder.setCancelable(false);
                                        builder.setTitle("Error");
                                        builder.setMessage(message);
                                        builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
                                        AlertDialog alertDialog = builder.create();
                                        alertDialog.show();
                                        // Loading is switched off on this error path and in both
                                        // failure handlers, while the success path sets it to true
                                        // and then finishes the activity.
                                        fragment.signUpCallback.setLoading(false);
                                    }
                                } catch (IOException e2) {
                                    // Reached when reading or parsing a body fails; loading is
                                    // cleared, and a toast is shown only while an activity is
                                    // attached.
                                    e2.printStackTrace();
                                    fragment.signUpCallback.setLoading(false);
                                    if (fragment.getActivity() != null) {
                                        Toast.makeText(fragment.getActivity(), "SignUp Failed. Please try again.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                // Called when no response was obtained, such as on a connection
                                // error; loading is cleared, and the toast needs an attached
                                // activity.
                                Log.d(AccountSignUpFragment.TAG, "Failed with: " + t.toString());
                                fragment.signUpCallback.setLoading(false);
                                if (fragment.getActivity() != null) {
                                    Toast.makeText(fragment.getActivity(), "SignUp Failed. Please try again.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        // Input that is too short shows a toast and sends nothing.
                        Toast.makeText(fragment.getActivity(), "Incorrect SignUp information. Please try again.", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception exc) {
                // Any exception while building the request, such as one from JSONObject.put, is
                // printed, and the click otherwise does nothing.
                exc.printStackTrace();
            }
        }

    }
}
