/*
 * Shows a login dialog that takes an account name and password, sends them to an auth service and
 * stores the session that comes back. The two newInstance factories put a source label and,
 * optionally, a Franchise into the arguments, and onCreateDialog reads them back while it inflates
 * the layout and wires the listeners. A login click builds a plain-text body from a freshly
 * refreshed auth key and the password, then queues an asynchronous call. A successful reply is
 * parsed for session_token, app_access, _provider and _id, which are saved through UserSession,
 * and the host activity is told through the FranchiseListener that onAttach requires. An error
 * reply resets the session to "INVALID" values and shows an alert, while I/O or transport failures
 * only show a toast.
 */
package com.dalvolia.client.Fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvolia.client.Activities.AccountSignUpActivity;
import com.dalvolia.client.Interfaces.FranchiseListener;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.AuthApi;
import com.dalvolia.client.Services.DataService.AuthTokenManager;
import com.dalvolia.client.Utilities.AppConfig;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.analytics.OmnitureHelper;
import com.dalvolia.client.analytics.OmnitureTracker2;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.gestures.GestureObserver;
import com.newrelic.agent.android.tracing.Trace;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * Dialog fragment whose host activity must implement FranchiseListener; the New Relic trace and
 * gesture hooks are kept by _nr_setTrace, onStart and onStop.
 */
public class AccountLoginDialogFragment extends DialogFragment implements TraceFieldInterface {
    /**
     * Used here only as the log tag, and as the argument to Log.d calls throughout the login flow.
     */
    public static final String TAG = AccountLoginDialogFragment.class.getCanonicalName();
    /**
     * Stays null when the one-argument factory was used; on a pro login it decides between
     * onFranchise and onFranchiseTitle.
     */
    private Franchise franchise;
    /**
     * Assigned in onAttach before the dialog is built, and used by the login callbacks to report
     * loading state and the result.
     */
    FranchiseListener listener;
    private Button loginButton;
    private TextView forgotPasswordView;
    private ImageButton closeButton;
    private TextView signUpView;
    private EditText loginEdit, passwordEdit;
    /**
     * Read from the arguments in onCreateDialog; sent to analytics, passed on to sign-up, and used
     * as the title for a pro login that has no franchise.
     */
    private String source;

    /**
     * Factory for the case where a Franchise is known; after a pro login that Franchise is handed
     * to listener.onFranchise.
     */
    public static AccountLoginDialogFragment newInstance(String source, Franchise proParcel) {
        AccountLoginDialogFragment pane = new AccountLoginDialogFragment();
        Bundle args = new Bundle();
        args.putString(AppConstants.KEY_SOURCE, source);
        args.putParcelable(AppConstants.KEY_FRANCHISE, proParcel);
        pane.setArguments(args);
        return pane;
    }

    /**
     * Factory without a Franchise; after a pro login the listener gets onFranchiseTitle with this
     * source instead.
     */
    public static AccountLoginDialogFragment newInstance(String source) {
        AccountLoginDialogFragment pane = new AccountLoginDialogFragment();
        Bundle args = new Bundle();
        args.putString(AppConstants.KEY_SOURCE, source);

        pane.setArguments(args);
        return pane;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this point onCreateDialog has already built the dialog, so getDialog() returns it and
        // its window can take the animation style.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement FranchiseListener, the fragment fails at attach time
            // with a rethrown ClassCastException, instead of failing later inside a callback.
            listener = (FranchiseListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement IAccountSettingListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        androidx.appcompat.app.AlertDialog.Builder builder = null;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with no parent because the AlertDialog built at the end of this method becomes
        // the container through setView.
        View view = inflater.inflate(R.layout.fragment_account_login, null);
        loginButton = (Button) view.findViewById(R.id.btn_account_login);
        forgotPasswordView = (TextView) view.findViewById(R.id.forgot_pwd_view);
        signUpView = (TextView) view.findViewById(R.id.signup_account_view);
        loginEdit = (EditText) view.findViewById(R.id.account_login_edittext);
        passwordEdit = (EditText) view.findViewById(R.id.account_pwd_edittext);
        closeButton = (ImageButton) view.findViewById(R.id.account_close);
        // The close button is optional in the layout, so it is only wired when findViewById finds
        // it.
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // Both factories always set arguments, so getArguments() is non-null here; the Franchise
        // key is present only with the two-argument factory.
        source = getArguments().getString(AppConstants.KEY_SOURCE);
        if (getArguments().getParcelable(AppConstants.KEY_FRANCHISE) != null) {
            franchise = (Franchise) getArguments().getParcelable(AppConstants.KEY_FRANCHISE);
        }
        Log.d(TAG, "AccountLoginDialogFragment "+ source);
        // Records a page view for the login screen, labelled with the source, each time the dialog
        // is created.
        OmnitureTracker2.trackPageView(getResources(), (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE),
                "Registration", source, "franchise",
                "Login");
        if (loginButton != null)
            loginButton.setTypeface(Typeface.SERIF);
        if (loginEdit != null) {
            loginEdit.setTypeface(Typeface.SANS_SERIF);
            loginEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        if (passwordEdit != null) {
            passwordEdit.setTypeface(Typeface.SANS_SERIF);
        }
        // Sets the first enabled state and background from the current field contents before any
        // text listener exists.
        updateLoginButton();
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is also disabled through setEnabled, so this only guards against a
                // click arriving while both fields are not yet filled.
                if (!loginButton.isEnabled()) {
                    return;
                }

                // A new auth key is obtained on every click, before the fields are checked, and it
                // goes into the request body.
                String authToken = AuthTokenManager.getInstance(getActivity()).refreshAuthKey();
                Log.d(TAG,"getAuthKey");
                try {
                    // The Retrofit client is built for each attempt against the auth base URL from
                    // AppConfig; any exception while building or encoding lands in the outer
                    // catch.
                    AuthApi apiInterface = new Retrofit.Builder().baseUrl(AppConfig.getInstance().getAuthBaseUrl()).build().create(AuthApi.class);
                    // Stays empty, and accountName stays "", if either field's text is null; the
                    // request is then sent with an empty body.
                    String preData = "";
                    Editable password = passwordEdit.getText();
                    String accountName = "";
                    if (password != null && loginEdit.getText()!=null) {
                        accountName = loginEdit.getText().toString().trim();
                        String accountPass = passwordEdit.getText().toString().trim();
                        //checks for length of account name and passwords.
                        if (accountName.length() < 2 ||
                                accountPass.length() < 4) {
                            Toast.makeText(getActivity(), "Incorrect login information. Please try again.", Toast.LENGTH_SHORT).show();
                            return;

                        }
                        // Form-style pairs are sent as a plain-text body, each value URL-encoded so
                        // that "&" or "=" in a password stays in it. The account name goes to the
                        // call separately.
                        preData = "authkey=" + URLEncoder.encode(authToken, "UTF-8") + "&password=" + URLEncoder.encode(accountPass, "UTF-8");
                    }
                    // The body is sent with a text/plain media type, whatever its form-style
                    // contents.
                    RequestBody body = RequestBody.create(MediaType.parse("text/plain"), preData);
                    // The account name goes to login as its own argument next to LOGIN_PARAM;
                    // enqueue returns at once and the callback runs later.
                    apiInterface.login(AppConstants.LOGIN_PARAM, accountName, body)
                            .enqueue(new Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Response<ResponseBody> response, Retrofit retrofit) {
                                    // The dialog may have been closed or detached before the reply
                                    // arrives; then all UI and listener work is skipped.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    try {
                                        if (response.isSuccess()) {
                                            InputStream inputStream = response.body().byteStream();
                                            String information = AppDataManager.readStream(inputStream);
                                            ObjectMapper mapper = AppDataManager.getInstance().getJsonMapper();
                                            // Each field that the reply lacks keeps this "INVALID"
                                            // value when it is saved.
                                            String sessionToken = "INVALID";
                                            String userId = sessionToken;
                                            String providerName = sessionToken;
                                            String responseToken = sessionToken;
                                            Log.d(TAG, "information");
                                            // Success is reported to analytics before parsing, so
                                            // it is counted even if reading the JSON later fails.
                                            reportLoginSource();

                                            // findValue searches the whole tree and returns the
                                            // first field with that name at any depth, so these
                                            // keys need not be top-level.
                                            JsonNode rootNode = mapper.readTree(information);
                                            JsonNode tokenNode = rootNode.findValue("session_token");
                                            if (tokenNode != null) {
                                                sessionToken = tokenNode.asText();
                                            }
                                            // appAccess is kept for isProUser below; when the key
                                            // is missing it is null.
                                            ArrayNode appAccess = (ArrayNode) rootNode.findValue("app_access");
                                            if (appAccess != null) {
                                                Iterator<JsonNode> appIterator = appAccess.iterator();
                                                // Marks whether the first entry has been taken, so
                                                // the separator goes only before the later entries.
                                                int i = 0;
                                                while (appIterator.hasNext()) {
                                                    if (i == 0) {
                                                        // The entries are joined with ", ", so ["PRO",
                                                        // "WEB"] becomes "PRO, WEB". An empty or absent
                                                        // app_access leaves "INVALID".
                                                        responseToken = appIterator.next().asText();
                                                        i++;
                                                    } else {
                                                        responseToken = responseToken + ", " + appIterator.next().asText();
                                                    }
                                                }
                                                Log.i("app access", responseToken);
                                            }

                                            // The provider object is reduced to one nested value
                                            // by getProviderName; if it is absent, "INVALID" is
                                            // kept.
                                            JsonNode provider = rootNode.findValue("_provider");
                                            if (provider != null) {
                                                providerName = getProviderName(provider);
                                            }
                                            JsonNode idNode = rootNode.findValue("_id");
                                            if (idNode != null) {
                                                userId = idNode.asText();
                                            }
                                            // The session is stored before the pro check, so both
                                            // branches below leave a saved session.
                                            saveSession(sessionToken, userId, providerName, responseToken);
                                            // A missing app_access array counts as non-pro,
                                            // because isProUser returns false when iteration
                                            // fails.
                                            if (!isProUser(appAccess)) {
                                                Log.d(TAG, "information non pro user");
                                                // The stored proUser flag records the outcome of
                                                // this login for later reads through
                                                // SharedPreferenceHelper.
                                                SharedPreferenceHelper.getInstance().putBoolean("proUser", false);
                                                Toast.makeText(getActivity(), "You logged in as non-Pro user and Login is Successful !!", Toast.LENGTH_LONG).show();
                                                // The non-pro path tells the host that loading
                                                // succeeded, then closes the dialog without calling
                                                // any franchise callback.
                                                listener.onLoadingChanged(true);
                                                dismiss();
                                            } else {
                                                Log.d(TAG, "information pro user");
                                                SharedPreferenceHelper.getInstance().putBoolean("proUser", true);
                                                saveSession(sessionToken, userId, providerName, responseToken);
                                                listener.onLoadingChanged(true);
                                                if (listener != null) {
                                                    // With a Franchise from the arguments the host gets
                                                    // the object; otherwise it gets the source label, or
                                                    // "" when there is no source.
                                                    if (franchise != null) {
                                                        listener.onFranchise(franchise);
                                                    } else {

                                                        if (source != null) {
                                                            listener.onFranchiseTitle(source);
                                                        }
                                                        else {
                                                            listener.onFranchiseTitle("");
                                                        }
                                                    }
                                                }
                                                // The toast uses getActivity(), which still returns
                                                // the host right after dismiss is called.
                                                dismiss();
                                                Toast.makeText(getActivity(), "You logged in as Pro user and Login is Successful !!", Toast.LENGTH_LONG).show();

                                            }
                                        } else {
                                            // Stays "" if the error body has no error_code, and
                                            // that "" is then looked up by getErrorString.
                                            String error_code = "";

                                            // An unsuccessful HTTP reply carries its details in
                                            // errorBody, which is parsed as JSON in the same way
                                            // as a success body.
                                            InputStream inputStream = response.errorBody().byteStream();
                                            String information = AppDataManager.readStream(inputStream);
                                            Log.d(TAG, "error information " + information);
                                            ObjectMapper mapper = AppDataManager.getInstance().getJsonMapper();
                                            JsonNode rootNode = mapper.readTree(information);
                                            JsonNode errorNode = rootNode.findValue("error_code");
                                            if (errorNode != null) {
                                                error_code = errorNode.asText();
                                            }
                                            // A rejected login clears any earlier session by
                                            // writing "INVALID" into all four stored fields.
                                            saveSession("INVALID", "INVALID", "INVALID", "INVALID");
                                            // The login dialog is left open under this alert, so
                                            // the user can correct the fields and try again.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                            builder.setCancelable(false);
                                            builder.setTitle("Error");
                                            builder.setMessage(getErrorString(error_code));
                                            // The OK button only closes the alert; the login
                                            // dialog stays as it is.
                                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            AlertDialog alert = builder.create();
                                            alert.show();
                                            // Tells the host that loading ended without success.
                                            listener.onLoadingChanged(false);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        Toast.makeText(getActivity(), "Login failed. Please try again.", Toast.LENGTH_SHORT).show();
                                        listener.onLoadingChanged(false);
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                    // A transport failure is logged, the loading state is cleared
                                    // and a message is shown.
                                    Log.d(AccountLoginFragment.class.getName(), "Failed with: " + t.toString());
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    Toast.makeText(getActivity(), "Login failed. Please try again.", Toast.LENGTH_SHORT).show();
                                    listener.onLoadingChanged(false);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Mask the password input.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Each change to either field re-runs updateLoginButton, so the button turns on as soon as
        // both fields are non-empty.
        loginEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        // Opens the forgot-password page by sending an ACTION_VIEW intent with the base URL joined
        // to the path constant.
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl(getActivity(), AppConfig.getInstance().getBaseUrl() + AppConstants.FORGOT_PASSWORD_URL);
            }

        });
        // Goes to sign-up in the form chosen by openSignUp, passing the same source label.
        signUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSignUp(getActivity());
            }
        });
        // The dialog uses the proDialog theme through a ContextThemeWrapper; the inflated view is
        // its whole content.
        builder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.proDialog));
        builder.setView(view);
        return builder.create();
    }

    /**
     * Only calls the superclass, which closes the fragment's dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Only calls the superclass; cancelling does not call the listener.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Hands the URL to whatever activity on the device handles ACTION_VIEW for it.
     */
    private void openUrl(final Context context, final String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        context.startActivity(i);
    }

    /**
     * The full-screen preference is checked first, so only a tablet without that preference gets
     * the sign-up dialog; every other device opens AccountSignUpActivity.
     */
    private void openSignUp(Context context) {
        if (DeviceUtils.prefersFullScreen()) {
            Intent i = new Intent(context, AccountSignUpActivity.class);
            i.putExtra(AppConstants.KEY_SOURCE, source);
            startActivity(i);
        } else if (DeviceUtils.isTablet(context)) {
            // Shown through the activity's fragment manager, so the sign-up dialog does not depend
            // on this fragment staying open.
            AccountSignupDialog.newInstance(source).show(getActivity().getFragmentManager(),
                    AccountSignupDialog.TAG);
        } else {
            Intent i = new Intent(context, AccountSignUpActivity.class);
            i.putExtra(AppConstants.KEY_SOURCE, source);
            startActivity(i);
        }
    }

    private void updateLoginButton() {
        // Lengths are checked before trimming, so a field holding only spaces still enables the
        // button; the click handler trims and checks length again.
        if (loginEdit.getText().toString().length() > 0 && passwordEdit.getText().toString().length() > 0) {
            loginButton.setEnabled(true);
            // The text colour is the same in both states; only the enabled flag and the background
            // drawable change.
            setTextColorResource(loginButton, R.color.app_white);
            loginButton.setBackground(getActivity().getResources().getDrawable(R.drawable.account_button_blue));
        } else {
            loginButton.setEnabled(false);
            setTextColorResource(loginButton, R.color.app_white);
            loginButton.setBackground(getActivity().getResources().getDrawable(R.drawable.account_button_dark));
        }
    }

    /**
     * Resolves the colour resource through AppDataManager.getColorCompat, using the view's own
     * context.
     */
    public void setTextColorResource(TextView v, int resId) {
        v.setTextColor(AppDataManager.getColorCompat(v.getContext(), resId));
    }

    /**
     * R.array.codes and R.array.errorstrings are read as parallel arrays, so the index of the
     * matching code picks the message at the same position.
     */
    private String getErrorString(String errorcode) {
        Resources res = getResources();
        String[] errCodes = res.getStringArray(R.array.codes);
        int i = -1;
        // If nothing matches, the loop ends with i at the last index, so the last string in
        // errorstrings is returned; for example, with three codes and no match, i is 2.
        for (String code : errCodes) {
            i++;
            if (code.equals(errorcode)) {
                break;
            }
        }
        String[] errStrings = res.getStringArray(R.array.errorstrings);
        return errStrings[i];
    }

    /**
     * Returns true as soon as any entry reads "PRO", ignoring case, so "pro" also counts.
     */
    public boolean isProUser(ArrayNode appAccess) {
        boolean proUser = false;
        // A null array throws when iterator() is called; the exception is caught and the method
        // returns false.
        try {
            Iterator<JsonNode> accessIterator = appAccess.iterator();
            while (accessIterator.hasNext()) {
                JsonNode node = accessIterator.next();
                if (node.asText().equalsIgnoreCase("PRO")) {
                    proUser = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return proUser;
        }
        return proUser;
    }

    /**
     * Callers pass the provider name as the email argument, and UserSession stores it in that
     * slot.
     */
    public void saveSession(String sessionToken, String userId, String email, String responseToken) {
        UserSession.getInstance(getActivity()).saveSession(sessionToken, userId, email, responseToken);
    }

    /**
     * Sends the login-success event to analytics with the dialog's source label.
     */
    private void reportLoginSource() {
        OmnitureHelper.trackRegistrationLoginSuccess(source);
    }

    /**
     * Searches the provider object at any depth for a "cnbc" field and returns its text, with
     * "INVALID" as the fallback passed to asText.
     */
    public String getProviderName(JsonNode jsonNode) {
        String provider = "INVALID";
        JsonNode node = jsonNode.findValue("cnbc");
        if (node != null) {
            provider = node.asText("INVALID");
        }
        return provider;
    }

    // Trace hook of TraceFieldInterface; no trace is kept here.
    public void _nr_setTrace(Trace trace) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers the fragment with the gesture observer while it is visible; onStop sends the
        // matching stopped event.
        GestureObserver.getInstance().onActivityOrFragmentStarted(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GestureObserver.getInstance().onActivityOrFragmentStopped(this);
    }


}
