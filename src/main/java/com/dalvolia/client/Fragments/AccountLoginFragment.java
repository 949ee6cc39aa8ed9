package com.dalvolia.client.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalvolia.client.Activities.AccountSignUpActivity;
import com.dalvolia.client.Interfaces.FranchiseListener;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.analytics.OmnitureHelper;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.util.Iterator;

/**
 * Full-screen login form of AccountLoginActivity. Its listeners are the classes
 * AccountLoginFragment$1 (login button, response in $1$1) to $5; this class declares no anonymous
 * class of its own, so those names stay theirs.
 */
public class AccountLoginFragment extends Fragment {
    public static final String TAG = AccountLoginFragment.class.getCanonicalName();

    @BindView(R.id.account_login_validation_text) TextView accountLoginValidationText;
    @BindView(R.id.account_login_edittext) EditText accountLoginEditText;
    @BindView(R.id.account_pwd_validation_text) TextView accountPwdValidationText;
    @BindView(R.id.account_pwd_edittext) EditText accountPwdEditText;
    @BindView(R.id.btn_account_login) Button accountLoginBtn;
    @BindView(R.id.forgot_pwd_view) TextView forgotPwdView;
    @BindView(R.id.signup_account_view) TextView signUpAccountView;

    /** Told of the login's outcome and of what to continue with afterwards. */
    public interface AccountCallback {
        void onLoginResult(boolean success);
        void continueWith(Franchise franchise);
        void continueWithUrl(String url);
    }

    AccountCallback accountCallback;
    /** The franchise that asked for the login; continued with after a Pro login. */
    Franchise pendingContent;
    /** The entry point that asked for the login; continued with when there is no franchise. */
    String pendingUrl;
    private String entryPoint;
    private Unbinder unbinder;

    public static AccountLoginFragment newInstance(String entryPoint, Franchise franchise) {
        AccountLoginFragment fragment = new AccountLoginFragment();
        Bundle args = new Bundle();
        args.putString(AppConstants.ENTRY_POINT, entryPoint);
        args.putParcelable(AppConstants.FRANCHISE, franchise);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host's FranchiseListener hears the outcome; any other host gets no callbacks.
        accountCallback = new HostCallback(context instanceof FranchiseListener ? (FranchiseListener) context : null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_login, container, false);
        unbinder = ButterKnife.bind(this, view);
        if (getArguments() != null) {
            entryPoint = getArguments().getString(AppConstants.ENTRY_POINT);
            pendingContent = getArguments().getParcelable(AppConstants.FRANCHISE);
            pendingUrl = entryPoint;
        }
        accountLoginEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        accountPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // No message before the user types; the button waits for both fields.
        accountLoginValidationText.setVisibility(View.GONE);
        accountPwdValidationText.setVisibility(View.GONE);
        updateLoginButton();
        accountLoginBtn.setOnClickListener(new AccountLoginFragment$1(this));
        accountLoginEditText.addTextChangedListener(new AccountLoginFragment$2(this));
        accountPwdEditText.addTextChangedListener(new AccountLoginFragment$3(this));
        forgotPwdView.setOnClickListener(new AccountLoginFragment$4(this));
        signUpAccountView.setOnClickListener(new AccountLoginFragment$5(this));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /** An empty field shows its message under it; the button is enabled only when both hold text. */
    void validateInput() {
        boolean loginEmpty = accountLoginEditText.getText().toString().trim().isEmpty();
        boolean pwdEmpty = accountPwdEditText.getText().toString().trim().isEmpty();
        accountLoginValidationText.setVisibility(loginEmpty ? View.VISIBLE : View.GONE);
        accountPwdValidationText.setVisibility(pwdEmpty ? View.VISIBLE : View.GONE);
        updateLoginButton();
    }

    private void updateLoginButton() {
        boolean filled = accountLoginEditText.getText().length() > 0 && accountPwdEditText.getText().length() > 0;
        accountLoginBtn.setEnabled(filled);
        accountLoginBtn.setTextColor(AppDataManager.getColorCompat(accountLoginBtn.getContext(), R.color.app_white));
        accountLoginBtn.setBackground(getResources().getDrawable(filled ? R.drawable.account_button_blue : R.drawable.account_button_dark));
    }

    void onLoginSuccess() {
        OmnitureHelper.trackRegistrationLoginSuccess(entryPoint);
    }

    void saveAccountInfo(String sessionToken, String userId, String provider, String appAccess) {
        UserSession.getInstance(getActivity()).saveSession(sessionToken, userId, provider, appAccess);
    }

    /** The "cnbc" field under the provider node; "INVALID" when absent. */
    static String getProvider(JsonNode providerNode) {
        JsonNode node = providerNode == null ? null : providerNode.findValue("cnbc");
        return node != null ? node.asText("INVALID") : "INVALID";
    }

    /** True when an app_access entry is "PRO" in any case; a null array is no access. */
    static boolean hasProAccess(ArrayNode appAccess) {
        if (appAccess == null) {
            return false;
        }
        for (Iterator<JsonNode> it = appAccess.iterator(); it.hasNext(); ) {
            if (it.next().asText().equalsIgnoreCase("PRO")) {
                return true;
            }
        }
        return false;
    }

    /** The errorstrings entry at the index of the code in codes; an unknown code gives the last. */
    String getErrorMessage(String errorCode) {
        Resources res = getResources();
        String[] codes = res.getStringArray(R.array.codes);
        int i = -1;
        for (String code : codes) {
            i++;
            if (code.equals(errorCode)) {
                break;
            }
        }
        return res.getStringArray(R.array.errorstrings)[i];
    }

    void openLink(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Tablets without the full-screen preference get the sign-up dialog, others the screen. */
    void openSignUp(Context context) {
        if (!DeviceUtils.prefersFullScreen() && DeviceUtils.isTablet(context)) {
            AccountSignupDialog.newInstance(entryPoint).show(getActivity().getFragmentManager(), AccountSignupDialog.TAG);
        } else {
            Intent intent = new Intent(context, AccountSignUpActivity.class);
            intent.putExtra(AppConstants.ENTRY_POINT, entryPoint);
            context.startActivity(intent);
        }
    }

    /** Hands the outcome to the host's FranchiseListener, as the login dialog does. */
    static class HostCallback implements AccountCallback {
        private final FranchiseListener listener;

        HostCallback(FranchiseListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLoginResult(boolean success) {
            if (listener != null) listener.onLoadingChanged(success);
        }

        @Override
        public void continueWith(Franchise franchise) {
            if (listener != null) listener.onFranchise(franchise);
        }

        @Override
        public void continueWithUrl(String url) {
            if (listener != null) listener.onFranchiseTitle(url);
        }
    }
}
