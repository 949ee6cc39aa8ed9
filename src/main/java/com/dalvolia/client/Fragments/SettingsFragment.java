package com.dalvolia.client.Fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.cylara.cpc.auth.CPAuthManager;
import com.cylara.cpc.core.model.MVPD;
import com.dalvolia.client.Activities.AccountLoginActivity;
import com.dalvolia.client.Interfaces.MvpdListener;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.analytics.OmnitureHelper;

/**
 * The settings list of SettingsActivity: edition, notifications, the account (sign in / sign out),
 * the TV provider (sign out), feedback by mail and, in debug builds, the debug tools.
 */
public class SettingsFragment extends PreferenceFragment {
    public static final String TAG = SettingsFragment.class.getCanonicalName();
    /** SettingsActivity handles this request's result (accountStatus). */
    public static final int ACCOUNT_REQUEST = 1000;

    String persistentUuid;
    private MvpdListener mvpdListener;
    private Preference accountPref;
    private Preference proPref;
    private Preference providerPref;

    public void setMvpdListener(MvpdListener mvpdListener) {
        this.mvpdListener = mvpdListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        accountPref = findPreference("account");
        proPref = findPreference("pro_access");
        providerPref = findPreference("tv_provider");
        findPreference("feedback").setOnPreferenceClickListener(new FeedbackClickListener(this));
        accountPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return onAccountClick();
            }
        });
        providerPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return onProviderClick();
            }
        });
        Preference debug = findPreference("debug_tools");
        if (getResources().getBoolean(R.bool.debug_tools_enabled)) {
            debug.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    new DebugToolsDialogFragment().show(getFragmentManager(), DebugToolsDialogFragment.TAG);
                    return true;
                }
            });
        } else {
            getPreferenceScreen().removePreference(debug);
        }
        refresh();
    }

    /** Shows the session: the signed-in account and whether it has Pro access. */
    public void refresh() {
        if (accountPref == null) {
            return;
        }
        UserSession session = UserSession.getInstance(getActivity());
        if (session.isLoggedIn()) {
            accountPref.setTitle(R.string.settings_sign_out);
            accountPref.setSummary(getString(R.string.settings_signed_in_as, session.getUserId()));
        } else {
            accountPref.setTitle(R.string.settings_sign_in);
            accountPref.setSummary(null);
        }
        proPref.setSummary(session.hasProAccess() ? R.string.settings_pro_active : R.string.settings_pro_locked);
        refreshAuthorization();
    }

    /** After a sign-in elsewhere: the account rows follow the stored session. */
    public void setAccountStatus(boolean signedIn) {
        refresh();
    }

    /** The TV provider row: its name while signed in to one. */
    public void refreshAuthorization() {
        MVPD mvpd = MainApplication.isLoggedIn() ? getMainApp().getCurrentMvpd() : null;
        providerPref.setSummary(mvpd != null ? mvpd.getName() : getString(R.string.settings_no_provider));
    }

    private MainApplication getMainApp() {
        return (MainApplication) getActivity().getApplication();
    }

    private boolean onAccountClick() {
        UserSession session = UserSession.getInstance(getActivity());
        if (session.isLoggedIn()) {
            session.clearSession();
            OmnitureHelper.trackRegistrationLogoutSuccess();
            refresh();
        } else {
            Intent intent = new Intent(getActivity(), AccountLoginActivity.class);
            intent.putExtra(AppConstants.ENTRY_POINT, "Settings");
            getActivity().startActivityForResult(intent, ACCOUNT_REQUEST);
        }
        return true;
    }

    /** Signed in to a TV provider: confirm, then sign out of it. */
    private boolean onProviderClick() {
        if (!MainApplication.isLoggedIn()) {
            return true;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.settings_provider_sign_out)
                .setPositiveButton(R.string.app_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final MainApplication app = getMainApp();
                        app.getCpcController().logout(new CPAuthManager.LogoutCallback() {
                            @Override
                            public void onLogoutSuccess() {
                                MainApplication.setLoggedIn(false);
                                app.setCurrentMvpd(null);
                                // Settings may be left before the reply: then it has no rows to refresh.
                                if (!isAdded()) return;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mvpdListener != null) mvpdListener.onAuthLoading(false);
                                        refreshAuthorization();
                                    }
                                });
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.app_no, null)
                .show();
        return true;
    }

    static boolean canSendEmail(Context context) {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        return mail.resolveActivity(context.getPackageManager()) != null;
    }

    void showNoEmailMessage() {
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.settings_no_email)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
