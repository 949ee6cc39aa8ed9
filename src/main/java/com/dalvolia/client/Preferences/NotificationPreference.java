/*
 * Shows a custom switch row for push notifications. The on/off state is stored in
 * SharedPreferenceHelper under "pushNotifications" as "ON" or "OFF". onCreateView inflates the
 * row, sets the switch from the stored value, and calls showOn or showOff to update the status
 * label and the UAirship push manager. It then listens for toggles. Each toggle stores the new
 * state, updates the label and push manager, and enqueues RegistrationIntentService with the new
 * enabled flag.
 */
package com.dalvolia.client.Preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.dalvolia.client.R;
import com.dalvolia.client.Services.RegistrationIntentService;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.urbanairship.UAirship;

/**
 * A preference that allows the user to turn push notifications on or off.
 */
public class NotificationPreference extends Preference {

    /**
     * Assigned in onCreateView; showOn and showOff use statusText, so calling them before the view
     * exists would hit a null field.
     */
    private TextView statusText;
    private Switch notificationSwitch;

    public NotificationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationPreference(Context context) {
        super(context);
    }

    /**
     * Inflates a custom layout instead of the default preference view and copies the padding
     * from the first existing child of the parent, since the inflated view has none of its own.
     */
    @Override
    protected View onCreateView(ViewGroup parent) {
        super.onCreateView(parent);

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View notificationPref = inflater.inflate(R.layout.pref_notification_select, parent, false);
        View mainPrefView = parent.getChildAt(0);

        if (mainPrefView != null) {
            notificationPref.setPadding(
                    mainPrefView.getPaddingLeft(),
                    mainPrefView.getPaddingTop(),
                    mainPrefView.getPaddingRight(),
                    mainPrefView.getPaddingBottom());
        } else {
            Log.e("NotificationPreference", "onCreateView padding error");
        }

        statusText = (TextView) notificationPref.findViewById(R.id.switchStatus);
        notificationSwitch = (Switch) notificationPref.findViewById(R.id.notificationSwitch);

        // The default "ON" means a user with no stored choice starts with notifications enabled.
        String notificationStatus = SharedPreferenceHelper.getInstance()
                .getString("pushNotifications", "ON");
        // Any other stored string matches no case and leaves the switch at its layout default,
        // which the next check then reads.
        switch (notificationStatus) {
            case "ON":
                notificationSwitch.setChecked(true);
                break;
            case "OFF":
                notificationSwitch.setChecked(false);
                break;
        }

        // The label and push state follow the switch's actual state, so they stay consistent even
        // when the stored value was unrecognised.
        if (notificationSwitch.isChecked()) {
            showOn();
        } else {
            showOff();
        }

        // The listener is attached after the initial setChecked, so restoring the saved state does
        // not store the value again or enqueue a registration.
        notificationSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showOn();
                    SharedPreferenceHelper.getInstance()
                            .commitString("pushNotifications", "ON");
                } else {
                    showOff();
                    SharedPreferenceHelper.getInstance()
                            .commitString("pushNotifications", "OFF");
                }

                // This runs for both directions. Toggling on passes true and toggling off passes
                // false to createIntent, and the intent is queued with RegistrationIntentService.
                RegistrationIntentService.enqueue(getContext(),
                        RegistrationIntentService.createIntent(getContext(), isChecked));
            }
        });

        return notificationPref;
    }

    /**
     * Runs on every view creation as well as on toggles, so the setUserNotificationsEnabled call repeats each
     * time.
     */
    public void showOn() {
        statusText.setText(getContext().getResources().getString(R.string.on));
        UAirship.shared().getPushManager().setUserNotificationsEnabled(true);
    }

    /**
     * The counterpart of showOn: it shows the "off" label and disables user notifications in the
     * UAirship push manager, on view creation as well as on toggles.
     */
    public void showOff() {
        statusText.setText(getContext().getResources().getString(R.string.off));
        UAirship.shared().getPushManager().setUserNotificationsEnabled(false);
    }
}
