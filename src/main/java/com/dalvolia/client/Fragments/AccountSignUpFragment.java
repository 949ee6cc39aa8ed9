package com.dalvolia.client.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalvolia.client.Activities.AccountLoginActivity;
import com.dalvolia.client.Interfaces.FranchiseListener;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.UserSession;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.util.regex.Pattern;

/**
 * Full-screen sign-up form of AccountSignUpActivity; SignUpClickListener registers the account,
 * the watchers keep the button state, the URL filters link the disclaimer.
 */
public class AccountSignUpFragment extends Fragment {
    public static final String TAG = AccountSignUpFragment.class.getCanonicalName();

    @BindView(R.id.account_signup_title) TextView accountSignupTitle;
    @BindView(R.id.account_signup_validation_text) TextView accountSignUpValidationText;
    @BindView(R.id.account_signup_edittext) EditText accountSignUpEditText;
    @BindView(R.id.account_pwd_validation_text) TextView accountPwdValidationText;
    @BindView(R.id.account_pwd_edittext) EditText accountPwdEditText;
    @BindView(R.id.btn_account_signup) Button accountSignUpBtn;
    @BindView(R.id.already_account_view) TextView alreadyAccountView;
    @BindView(R.id.signUpDisclaimar) TextView signUpDisclaimer;

    /** Told whether the sign-up is done (true) or failed (false). */
    public interface SignUpCallback {
        void setLoading(boolean loading);
    }

    SignUpCallback signUpCallback;
    /** True while both fields hold text: the button's state. */
    boolean signUpState;
    private String entryPoint;
    private Unbinder unbinder;

    public static AccountSignUpFragment newInstance(String entryPoint) {
        AccountSignUpFragment fragment = new AccountSignUpFragment();
        Bundle args = new Bundle();
        args.putString(AppConstants.ENTRY_POINT, entryPoint);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        final FranchiseListener listener = context instanceof FranchiseListener ? (FranchiseListener) context : null;
        signUpCallback = new SignUpCallback() {
            @Override
            public void setLoading(boolean loading) {
                if (listener != null) listener.onLoadingChanged(loading);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_signup, container, false);
        unbinder = ButterKnife.bind(this, view);
        if (getArguments() != null) {
            entryPoint = getArguments().getString(AppConstants.ENTRY_POINT);
        }
        accountPwdEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        accountSignUpValidationText.setVisibility(View.GONE);
        accountPwdValidationText.setVisibility(View.GONE);
        applyState(false);
        accountSignUpBtn.setOnClickListener(new SignUpClickListener(this));
        accountSignUpEditText.addTextChangedListener(new SignUpTextWatcher(this));
        accountPwdEditText.addTextChangedListener(new PasswordTextWatcher(this));
        alreadyAccountView.setOnClickListener(new SignUpLinkClickListener(this));

        signUpDisclaimer.setLinkTextColor(AppDataManager.getColorCompat(getActivity(), R.color.edit_all_watchlists_text_color));
        signUpDisclaimer.setText(R.string.signup_disclaimer);
        signUpDisclaimer.setMovementMethod(LinkMovementMethod.getInstance());
        Linkify.addLinks(signUpDisclaimer, Pattern.compile("Terms of Use"), null, null, new TermsUrlFilter(this));
        Linkify.addLinks(signUpDisclaimer, Pattern.compile("Privacy Policy"), null, null, new PrivacyUrlFilter(this));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /** An empty field shows its message; the button follows whether both hold text. */
    void validateInputs() {
        boolean emailEmpty = accountSignUpEditText.getText().toString().trim().isEmpty();
        boolean pwdEmpty = accountPwdEditText.getText().toString().trim().isEmpty();
        accountSignUpValidationText.setVisibility(emailEmpty ? View.VISIBLE : View.GONE);
        accountPwdValidationText.setVisibility(pwdEmpty ? View.VISIBLE : View.GONE);
        applyState(!emailEmpty && !pwdEmpty);
    }

    void applyState(boolean enabled) {
        signUpState = enabled;
        accountSignUpBtn.setEnabled(enabled);
        accountSignUpBtn.setTextColor(AppDataManager.getColorCompat(accountSignUpBtn.getContext(), R.color.app_white));
        accountSignUpBtn.setBackground(getResources().getDrawable(enabled ? R.drawable.account_button_blue : R.drawable.account_button_dark));
    }

    /** The "cnbc" field under the provider node; "INVALID" when absent. */
    String parseProvider(JsonNode providerNode) {
        return AccountLoginFragment.getProvider(providerNode);
    }

    void saveAccountInfo(String sessionToken, String userId, String provider, String appAccess) {
        UserSession.getInstance(getActivity()).saveSession(sessionToken, userId, provider, appAccess);
    }

    /** True when an app_access entry is "PRO" in any case; a null array is no access. */
    boolean hasAppAccess(ArrayNode appAccess) {
        return AccountLoginFragment.hasProAccess(appAccess);
    }

    /** Tablets without an active session get the login dialog, others the login screen. */
    void openSignIn(Context context) {
        if (!DeviceUtils.hasActiveSession() && DeviceUtils.isTablet(context)) {
            AccountLoginDialogFragment.newInstance(AppConstants.LOGIN_SOURCE).show(getActivity().getFragmentManager(), AccountLoginDialogFragment.TAG);
        } else {
            Intent intent = new Intent(context, AccountLoginActivity.class);
            intent.putExtra(AppConstants.ENTRY_POINT, entryPoint);
            context.startActivity(intent);
        }
    }
}
