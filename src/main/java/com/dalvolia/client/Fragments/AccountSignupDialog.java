/*
 * A sign-up dialog that collects an email and a password, posts them as JSON through Retrofit, and
 * on success stores the returned session token, user id, provider and access list in the user
 * session. The host activity must implement FranchiseListener. onAttach captures it, and the
 * response callbacks tell it through onLoadingChanged whether registration worked. onCreateDialog
 * wires every view. Text watchers keep the Sign Up button enabled only while both fields hold
 * text, and the click handler checks lengths again before sending. Failures show a toast; a
 * rejected request also shows an alert whose text comes from paired string-array resources.
 */
package com.dalvolia.client.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvolia.client.Activities.AccountLoginActivity;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.AuthApi;
import com.dalvolia.client.Services.DataService.AuthTokenManager;
import com.dalvolia.client.Interfaces.FranchiseListener;
import com.dalvolia.client.Utilities.AppConfig;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.analytics.OmnitureHelper;
import com.dalvolia.client.analytics.OmnitureTracker2;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.newrelic.agent.android.gestures.GestureObserver;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import java.io.IOException;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Shown as a themed dialog. sourceName tags the analytics calls made when the page is shown and
 * when sign-up succeeds.
 */
public class AccountSignupDialog extends DialogFragment {

    public static final String TAG = AccountSignupDialog.class.getCanonicalName();

    private EditText emailField;
    private EditText passwordField;
    TextView disclaimerView;
    private ImageButton closeButton;
    private Button signupButton;

    private TextView alreadyAccountView;
    /**
     * Set in onAttach from the host context. The response callbacks use it to report success or
     * failure.
     */
    FranchiseListener accountListener;
    /**
     * Read from the arguments in onCreateDialog and kept in a field so the success callback can
     * still pass it to trackSignup after dismiss().
     */
    private String sourceName;

    /**
     * Puts the source name in the fragment arguments rather than a field, because the framework
     * restores arguments when it re-creates the fragment.
     */
    public static AccountSignupDialog newInstance(String sourcName) {
        AccountSignupDialog f = new AccountSignupDialog();
        Bundle args = new Bundle();
        args.putString(AppConstants.SOURCE_NAME_KEY, sourcName);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        // getDialog() is already built at this point, because a DialogFragment creates its dialog
        // before this callback. Only the window animation style is changed here.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Fails during attach, with the host's name in the message, if the host context does
            // not implement the listener.
            accountListener = (FranchiseListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement IAccountSettingListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Build the dialog and set up the button click handlers
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with no parent because the AlertDialog builder below supplies the window that
        // hosts this view.
        View rootView = inflater.inflate(R.layout.fragment_account_signup, null);
        signupButton = (Button) rootView.findViewById(R.id.btn_account_signup);
        alreadyAccountView = (TextView) rootView.findViewById(R.id.already_account_view);
        disclaimerView = (TextView) rootView.findViewById(R.id.signUpDisclaimar);

        emailField = (EditText) rootView.findViewById(R.id.account_signup_edittext);
        passwordField = (EditText) rootView.findViewById(R.id.account_pwd_edittext);

        closeButton = (ImageButton) rootView.findViewById(R.id.account_close);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountSignupDialog.this.dismiss();
                }
            });
        }

        // Requires creation through newInstance. Without arguments, getArguments() returns null
        // and this line throws.
        sourceName = getArguments().getString(AppConstants.SOURCE_NAME_KEY);

        // Records a page view once for each dialog creation, tagged with the source name passed to
        // newInstance.
        OmnitureTracker2.trackPageView(getResources(), (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE), "Registration", sourceName, "franchise", "Sign-Up");

        if (signupButton != null) {
            signupButton.setTypeface(Typeface.SERIF);
        }

        if (alreadyAccountView != null) {
            alreadyAccountView.setTypeface(Typeface.SANS_SERIF);
        }


        if (emailField != null) {
            emailField.setTypeface(Typeface.SANS_SERIF);
            emailField.setInputType(33);
        }
        if (passwordField != null) {
            passwordField.setTypeface(Typeface.SANS_SERIF);
        }

        // Sets the button's initial enabled state and background before any text watcher exists.
        // It needs both fields and the button to be non-null.
        updateSignupButton();

        signupButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The button is disabled while either field is
                                                // empty, so this guard skips the request in that
                                                // state.
                                                if (signupButton.isEnabled()) {
                                                    // A fresh auth key is fetched before any validation.
                                                    // It is later sent with the registration call.
                                                    final String authKey = AuthTokenManager.getInstance(getActivity()).refreshAuthKey();
                                                    Log.d(TAG, "getAuthKey received");
                                                    // The copied base URL is used only for the log line;
                                                    // the Retrofit builder reads the base URL from the
                                                    // config again.
                                                    StringBuffer path = new StringBuffer(AppConfig.getInstance().getBaseUrl());
                                                    String baseUrl = path.toString();

                                                    Log.d(AuthTokenManager.class.getName(), "register new User " + baseUrl);
                                                    try {
                                                        // A new Retrofit instance is built on every click.
                                                        // No converter is added, so the call yields a raw
                                                        // ResponseBody that is parsed by hand below.
                                                        Retrofit retro = new Retrofit.Builder()
                                                                .baseUrl(AppConfig.getInstance().getBaseUrl())
                                                                .build();

                                                        AuthApi fetcher = retro.create(AuthApi.class);
                                                        if (passwordField.getText() != null && emailField.getText() != null) {

                                                            String email = emailField.getText().toString().trim();
                                                            String password = passwordField.getText().toString().trim();
                                                            // Checks the trimmed values, so the button can be
                                                            // enabled and still fail here. For example, email
                                                            // "a" with password "abcd" gives a length of 1 and
                                                            // shows the toast without sending anything.
                                                            if (email.length() < 2 || password.length() < 4) {
                                                                Toast.makeText(getActivity(), "Incorrect SignUp information. Please try again.", Toast.LENGTH_SHORT).show();

                                                                return;
                                                            }
                                                            // The request body always carries the email and
                                                            // password plus fixed regSource, userName and id
                                                            // values.
                                                            final JSONObject registerObj = new JSONObject();
                                                            registerObj.put("email", email);
                                                            registerObj.put("password", password);
                                                            registerObj.put("regSource", "default");
                                                            registerObj.put("userName", "");
                                                            registerObj.put("id", "");
                                                            Log.d(TAG, "reg obj created");

                                                            RequestBody body = RequestBody.create(
                                                                    MediaType.parse("application/json; charset=utf-8"),
                                                                    registerObj.toString());
                                                            // The query parameter and the auth key go to
                                                            // AuthApi.registerUser alongside the body. How they
                                                            // map to the request is defined by that interface.
                                                            Call<ResponseBody> jsonCall = fetcher.registerUser(AppConstants.SIGNUP_REQUEST_PARAM, authKey, body);
                                                            // The request runs asynchronously. A response that
                                                            // arrives after the dialog is closed is ignored.
                                                            jsonCall.enqueue(new Callback<ResponseBody>() {
                                                                @Override
                                                                public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                                                                    // getActivity() is null once the fragment is
                                                                    // detached. Every later step needs it for toasts,
                                                                    // the session store and resources.
                                                                    if (getActivity() == null) {
                                                                        return;
                                                                    }
                                                                    try {
                                                                        if (response.isSuccess()) {
                                                                            String infoString = AppDataManager.readStream(response.body().byteStream());
                                                                            Log.d(TAG, "information received");

                                                                            // Each value stays "INVALID" when the response lacks
                                                                            // the matching field, and that sentinel is what gets
                                                                            // saved.
                                                                            String sessionToken = "INVALID";
                                                                            String userID = "INVALID";
                                                                            String appProvider = "INVALID";
                                                                            String appAccess = "INVALID";

                                                                            JsonNode infoNode = AppDataManager.getInstance().getJsonMapper().readTree(infoString);

                                                                            // Jackson's findValue searches the whole tree and
                                                                            // returns the first field with that name at any
                                                                            // depth, or null.
                                                                            JsonNode sessionNode = infoNode.findValue("session_token");
                                                                            ArrayNode appAccessNode = (ArrayNode) infoNode.findValue("app_access");
                                                                            if (appAccessNode != null) {
                                                                                boolean isCalculated = false;
                                                                                // Joins the array entries with ", ". For example,
                                                                                // ["PRO","BASIC"] becomes "PRO, BASIC". An empty
                                                                                // array leaves "INVALID".
                                                                                for (Iterator sub = appAccessNode.iterator(); sub.hasNext(); ) {
                                                                                    if (!isCalculated) {
                                                                                        isCalculated = true;
                                                                                        appAccess = ((JsonNode) sub.next()).asText();
                                                                                    } else {
                                                                                        appAccess = appAccess + ", " + ((JsonNode) sub.next()).asText();
                                                                                    }
                                                                                }
                                                                                Log.i(TAG, "app access" + appAccess);
                                                                            }
                                                                            // The provider text is taken from a nested field
                                                                            // inside the "_provider" node, through
                                                                            // getProviderName.
                                                                            JsonNode sub = infoNode.findValue("_provider");
                                                                            if (sub != null) {
                                                                                appProvider = getProviderName(sub);
                                                                            }

                                                                            JsonNode user_id = infoNode.findValue("_id");
                                                                            if (sessionNode != null) {
                                                                                sessionToken = sessionNode.asText();
                                                                            }
                                                                            if (user_id != null) {
                                                                                userID = user_id.asText();
                                                                            }

                                                                            // The session is stored before the listener is told
                                                                            // about success, so the listener can read the new
                                                                            // session.
                                                                            saveSession(sessionToken, userID, appProvider, appAccess);
                                                                            if (!hasProAccess(appAccessNode)) {
                                                                                accountListener.onLoadingChanged(true);
                                                                                Toast.makeText(getActivity(), "SignUp Successful", Toast.LENGTH_SHORT).show();
                                                                                dismiss();
                                                                            } else {
                                                                                Log.d(TAG, "information received");
                                                                                accountListener.onLoadingChanged(true);
                                                                                Toast.makeText(getActivity(), "SignUp Successful", Toast.LENGTH_SHORT).show();
                                                                                dismiss();
                                                                            }

                                                                            // Sent after dismiss(). It still works because
                                                                            // sourceName is a field of this instance.
                                                                            trackSignup(sourceName);

                                                                        } else {
                                                                            // The toast appears before the error body is read.
                                                                            // If reading or parsing that body throws
                                                                            // IOException, the catch below shows a second toast.
                                                                            Toast.makeText(getActivity(), "SignUp Failed. Please try again.", Toast.LENGTH_SHORT).show();
                                                                            String result = AppDataManager.readStream(response.errorBody().byteStream());
                                                                            Log.d(TAG, "response not success " + result);
                                                                            JsonNode infoNode = AppDataManager.getInstance().getJsonMapper().readTree(result);
                                                                            JsonNode codeNode = infoNode.findValue("error_code");
                                                                            // A missing error_code field still reaches
                                                                            // getErrorMessage, which then picks whichever entry
                                                                            // its search ends on.
                                                                            String errorCode = codeNode != null ? codeNode.asText() : "";
                                                                            // Overwrites any stored session with the "INVALID"
                                                                            // sentinel in all four slots.
                                                                            saveSession("INVALID", "INVALID", "INVALID", "INVALID");

                                                                            // A separate non-cancelable alert on the activity.
                                                                            // The sign-up dialog stays open behind it, and the
                                                                            // OK button only closes the alert.
                                                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                                                            builder.setCancelable(false);
                                                                            builder.setTitle("Error");
                                                                            builder.setMessage(getErrorMessage(errorCode));
                                                                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(DialogInterface dialog, int which) {
                                                                                    dialog.dismiss();
                                                                                }
                                                                            });
                                                                            AlertDialog alert = builder.create();
                                                                            alert.show();

                                                                            // A rejected response, an unreadable body and a
                                                                            // network failure all report false.
                                                                            accountListener.onLoadingChanged(false);
                                                                        }
                                                                    } catch (IOException e) {
                                                                        // Reached when either response body cannot be read
                                                                        // or parsed. The dialog stays open and the listener
                                                                        // hears false.
                                                                        e.printStackTrace();
                                                                        Toast.makeText(getActivity(), "SignUp Failed. Please try again.", Toast.LENGTH_SHORT).show();
                                                                        accountListener.onLoadingChanged(false);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFailure(Throwable t) {
                                                                    // Called for network or conversion failures where no
                                                                    // HTTP response exists. It applies the same
                                                                    // detached-fragment guard as onResponse.
                                                                    Log.d(TAG, "Failed with: " + t.toString());
                                                                    if (getActivity() != null) {
                                                                        Toast.makeText(getActivity(), "SignUp Failed. Please try again.", Toast.LENGTH_SHORT).show();
                                                                        accountListener.onLoadingChanged(false);
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    } catch (Exception e) {
                                                        // Any exception while building the request, such as
                                                        // a JSONException from put, is only printed. The
                                                        // user gets no toast and the listener is not called.
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }

        );

        // Combines the text class with the password variation so the typed characters are masked.
        passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes the button state on every edit, so clearing either field disables it
                // at once.
                updateSignupButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSignupButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        alreadyAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes to login with the activity as context; routeToAccountLogin chooses
                // between a dialog and a screen.
                routeToAccountLogin(getActivity());

            }
        });

        disclaimerView.setLinkTextColor(getResources().getColor(R.color.edit_all_watchlists_text_color));

        // The text must be set before the Linkify calls below, because addLinks adds spans to the
        // current text and a later setText would drop them.
        disclaimerView.setText("The information you provide when you create an account may be shared with other Example Media businesses and used to help us better tailor our services,products,and advertising to you. For more details about how we use your information, see our Privacy Policy.\n" +
                "\n" +
                "By clicking the \"Sign Up\" button, you are agreeing to our Terms of Use and Privacy Policy.");
        // Without a LinkMovementMethod, the link spans that Linkify adds would not respond to
        // taps.
        disclaimerView.setMovementMethod(LinkMovementMethod.getInstance());


        // The pattern matches the literal phrase, and every occurrence in the text becomes a link.
        Pattern pattern = Pattern.compile("Terms of Use");
        Linkify.addLinks(disclaimerView, pattern, null, null, new Linkify.TransformFilter() {
            @Override
            public String transformUrl(Matcher match, String url) {

                // The transform filter ignores the matched text and returns a fixed terms URL
                // whose device parameter differs between tablets and phones.
                if (DeviceUtils.isTablet(AccountSignupDialog.this.getActivity())) {
                    url = "http://www.news.example/market-data-terms-of-service?$DEVICE$=native-android-tablet";
                } else {
                    url = "http://www.news.example/market-data-terms-of-service?$DEVICE$=native-android-mobile";
                }
                return url;
            }
        });

        // A second addLinks call adds its spans beside the first set, so both phrases stay linked.
        pattern = Pattern.compile("Privacy Policy");
        Linkify.addLinks(disclaimerView, pattern, null, null, new Linkify.TransformFilter() {
            @Override
            public String transformUrl(Matcher match, String url) {

                return "http://www.media.example/privacy/mobile-apps";
            }
        });


        // Applies the dialog style to the builder through a themed context instead of a theme
        // resource id.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.proDialog);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(contextThemeWrapper);


        builder.setView(rootView);


        // The dialog has no title or buttons of its own; all controls live in the inflated view.
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Enables the button only when both fields are non-empty, measured before trimming. The
     * background switches between two drawables; the text color is the same in both states.
     */
    private void updateSignupButton() {
        if (emailField.getText().toString().length() > 0 && passwordField.getText().toString().length() > 0) {
            signupButton.setEnabled(true);

            applyTextColor(signupButton, R.color.app_white);
            signupButton.setBackground(getActivity().getResources().getDrawable(R.drawable.account_button_blue));
        } else {
            signupButton.setEnabled(false);

            applyTextColor(signupButton, R.color.app_white);
            signupButton.setBackground(getActivity().getResources().getDrawable(R.drawable.account_button_dark));
        }
    }

    /**
     * Resolves the color resource against the view's own context and applies it. Any TextView
     * works here, not only check boxes.
     */
    public void applyTextColor(TextView checkBox, int color_res) {
        int fontColor = AppDataManager.getColorCompat(checkBox.getContext(), color_res);
        checkBox.setTextColor(fontColor);
    }

    /**
     * With an active session this always opens the login activity. Without one, tablets get the
     * login dialog fragment and phones get the activity.
     */
    private void routeToAccountLogin(Context context) {
        // is Account logged in?
        if (DeviceUtils.hasActiveSession()) {
            Intent intent = new Intent(context, AccountLoginActivity.class);
            startActivity(intent);
        } else {
            // tablets get the login dialog, phones the login screen
            if (DeviceUtils.isTablet(context)) {
                AccountLoginDialogFragment.newInstance(AppConstants.LOGIN_SOURCE).show(getActivity().getFragmentManager(), AccountLoginDialogFragment.TAG);
            } else {
                Intent intent = new Intent(context, AccountLoginActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Searches the given node for one fixed nested field and returns its text. It falls back to
     * "INVALID" when the field is absent.
     */
    public String getProviderName(JsonNode rootValue) {
        JsonNode providerNode = rootValue.findValue("cnbc");

        if (providerNode != null) {
            return providerNode.asText("INVALID");
        }

        return "INVALID";
    }

    /**
     * Saves to the UserSession singleton. getActivity() must be non-null, which the callers'
     * guards ensure.
     */
    public void saveSession(String sessionToken, String uid, String provider, String access_token) {
        UserSession us = UserSession.getInstance(getActivity());
        us.saveSession(sessionToken, uid, provider, access_token);
    }

    /**
     * Returns true on the first entry equal to "PRO", ignoring case, so "pro" also matches. A null
     * array throws inside the try, and the catch turns that into false.
     */
    public boolean hasProAccess(ArrayNode arrayNode) {
        boolean has_pro = false;
        try {
            for (Iterator it = arrayNode.iterator(); it.hasNext(); ) {

                String accessType = ((JsonNode) it.next()).asText();
                if (accessType.equalsIgnoreCase("PRO")) {
                    has_pro = true;
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "error");
            e.printStackTrace();
        }
        return has_pro;
    }

    /**
     * Finds the index of the code in one string-array resource and returns the entry at that index
     * from a second array, so both arrays must line up by position. With no match, the loop ends
     * on the last index, and the last message is used.
     */
    private String getErrorMessage(String code) {
        String[] codesArray = getResources().getStringArray(R.array.codes);
        int i = -1;
        for (String temp: codesArray) {
            i++;
            if(temp.equals(code)) {
                break;
            }
        }

        return getResources().getStringArray(R.array.errorstrings)[i];
    }

    private void trackSignup(String placementName) {
        OmnitureHelper.trackRegistrationSignupSuccess(placementName);
    }

    /**
     * Registers this fragment with the gesture observer singleton while started. onStop
     * unregisters it, so the two calls stay paired.
     */
    @Override
    public void onStart() {
        super.onStart();
        GestureObserver.getInstance().onActivityOrFragmentStarted(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        GestureObserver.getInstance().onActivityOrFragmentStopped(this);

    }

}
