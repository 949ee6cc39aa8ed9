/*
 * A click handler for the feedback entry in the settings screen. It builds a plain-text body of
 * device, OS, app, edition and UUID details and opens an email chooser with it. It also writes the
 * UUID into the owning SettingsFragment's persistentUuid field. When SettingsFragment.canSendEmail
 * reports no email app, it asks the fragment to show its no-email message instead.
 */
package com.dalvolia.client.Fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.preference.Preference;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dalvolia.client.R;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.newrelic.agent.android.util.PersistentUUID;

class FeedbackClickListener implements Preference.OnPreferenceClickListener {
    /**
     * Supplies the activity for system services and intents, and receives the generated UUID. Its
     * getActivity() must be non-null when a click arrives.
     */
    final SettingsFragment settingsFragment;

    FeedbackClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        final TelephonyManager telephonyManager = (TelephonyManager) settingsFragment.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        final String networkOperatorName = telephonyManager.getNetworkOperatorName();

        final PersistentUUID persistentUUID = new PersistentUUID(settingsFragment.getActivity());
        // Stored on the fragment rather than locally, so the fragment keeps the last UUID used.
        settingsFragment.persistentUuid = persistentUUID.getPersistentUUID();

        final StringBuilder feedback = new StringBuilder();

        // The three leading newlines leave blank space above the diagnostic block for the user's
        // own text. The edition falls back to "U.S." when no preference is stored.
        feedback.append("\n").append("\n").append("\n")
                .append("Device: ").append(Build.MANUFACTURER)
                .append(" ").append(Build.MODEL).append("\n")
                .append("OS version: ").append(Build.VERSION.RELEASE).append("\n")
                .append("App version: ").append("3.5.1").append("\n")

                .append("Edition: ").append(SharedPreferenceHelper.getInstance().getString("usInternationalSelectionKey", "U.S.")).append("\n")
                .append("UUID: ").append(settingsFragment.persistentUuid.toString());

        Log.d(SettingsFragment.TAG, "persistentUUID " + settingsFragment.persistentUuid);
        // The provider line is added only when the operator name is present and non-empty.
        if (networkOperatorName != null && networkOperatorName.length() > 0) {
            feedback.append("\n").append("Provider: ").append(networkOperatorName);
        }

        if (SettingsFragment.canSendEmail(settingsFragment.getActivity())) {
            final Intent emailIntent = new Intent(Intent.ACTION_VIEW);
            emailIntent.setType("message/rfc822");
            emailIntent.setData(Uri.parse("mailto:customercare@support.example"));

            // Picks the subject string resource by checking the manufacturer name, lower-cased,
            // for a fixed substring.
            if (Build.MANUFACTURER.toLowerCase().contains("amazon")) {
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, settingsFragment.getString(R.string.amazon_feedback));
            } else {
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, settingsFragment.getString(R.string.android_feedback));
            }

            emailIntent.putExtra(Intent.EXTRA_TEXT, feedback.toString());
            settingsFragment.startActivity(Intent.createChooser(emailIntent, "Select email application."));
        } else {
            settingsFragment.showNoEmailMessage();
        }
        // Returns true in both branches so the preference system treats the click as handled.
        return true;
    }
}
