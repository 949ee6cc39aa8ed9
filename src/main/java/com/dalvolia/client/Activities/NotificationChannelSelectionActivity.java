/*
 * Lets the user choose which configured push channels to receive. onCreate adds one switch per
 * channel, set from its autoSubscribe value, and each switch writes its state back into its
 * configuration object; an invisible switch is appended after them. Done then turns every channel
 * into an Android notification channel on Android O and later. Chosen channels get high importance
 * and the rest none, both without badges. Finally it opens HomeActivity and finishes this screen.
 */
package com.dalvolia.client.Activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Home.HomeActivity;
import com.dalvolia.client.Models.ConfigurationTypes.PushChannelsConfiguration;
import com.dalvolia.client.R;
import com.dalvolia.client.Receiver.UAPushReceiver;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.analytics.ConfigHelper;

import java.util.List;

public class NotificationChannelSelectionActivity extends AppCompatActivity {

    public static final String TAG = NotificationChannelSelectionActivity.class.getCanonicalName();

    /**
     * Filled in onCreate and read again by the Done handler, so the switches' choices live in
     * these objects.
     */
    List<PushChannelsConfiguration> channels;

    /**
     * Reassigned for each channel in the Done loop; afterwards it holds the id of the last
     * channel.
     */
    String currentChannelId = "";

    @BindView(R.id.switchLinearLayout)
    LinearLayout switchLinearLayout;

    @BindView(R.id.btnDone)
    Button btnDone;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_channel_selection_activity);
        ButterKnife.bind(this);
        this.context = this;
        setupStatusBar();
        // An empty list leaves only the invisible switch and Done; Done then creates no channels
        // and goes straight home.
        channels = new ConfigHelper(context).getPushChannelsConfigurations();
        for (int i = 0; i < channels.size(); i++) {

            Log.d(TAG, "autoSubscribe " + channels.get(i).getAutoSubscribe());
            Log.d(TAG, "channelId " + channels.get(i).getChannelId());
            Log.d(TAG, "channelName " + channels.get(i).getName());

            final PushChannelsConfiguration config = channels.get(i);

            final Switch sw = new Switch(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // Margins are raw pixels, so they look smaller on denser screens.
            layoutParams.setMargins(30,25,30,25);
            sw.setLayoutParams(layoutParams);
            sw.setText(config.getName());
            // If the container is missing, the switch is not shown but stays wired to its
            // configuration.
            if (switchLinearLayout != null) {
                switchLinearLayout.addView(sw);
            }

            // The state is set before the listener is attached, so the listener does not fire; the
            // next line seeds the config with the same value, so Done sees autoSubscribe for
            // switches the user never touched.
            sw.setChecked(config.getAutoSubscribe());
            config.setSubscribeStatus(config.getAutoSubscribe());

            sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only records the choice; no channel is created until Done is pressed.
                    config.setSubscribeStatus(isChecked);
                }
            });
        }

        // Invisible but still taking up layout space, it leaves one switch-sized gap below the
        // list.
        final Switch btn = new Switch(this);
        LinearLayout.LayoutParams layoutParamsButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsButton.setMargins(30,25,30,25);
        btn.setLayoutParams(layoutParamsButton);
        btn.setText("");
        btn.setVisibility(View.INVISIBLE);
        if (switchLinearLayout != null) {
            switchLinearLayout.addView(btn);
        }

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationManager mNotificationManager = UAPushReceiver.getNotificationManager(NotificationChannelSelectionActivity.this);

                for (int i = 0; i < channels.size(); i++) {
                    PushChannelsConfiguration config = channels.get(i);

                    // Below Android O the loop body does nothing, since notification channels only
                    // exist from O, and the user still goes home.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (config.getSubScribeStatus()) {

                            NotificationChannelSelectionActivity.this.currentChannelId =
                                    config.getChannelId();

                            // Example: a channel with autoSubscribe true that the user switched
                            // off lands in the else branch and gets IMPORTANCE_NONE, so its
                            // notifications are not shown.
                            NotificationChannel
                                    channel = new NotificationChannel(
                                    currentChannelId,
                                    config.getName(),
                                    NotificationManager.IMPORTANCE_HIGH);

                            // Do not show badge for the notification channel.
                            channel.setShowBadge(false);

                            // Create a notification channel
                            mNotificationManager.createNotificationChannel(channel);
                            Log.d(TAG, "Created Channel with Highest Importance " + config.getName());
                        }else if (!config.getSubScribeStatus()) {

                            NotificationChannelSelectionActivity.this.currentChannelId =
                                    config.getChannelId();

                            NotificationChannel
                                    channel = new NotificationChannel(
                                    currentChannelId,
                                    config.getName(),
                                    NotificationManager.IMPORTANCE_NONE);

                            // Do not show badge for the notification channel.
                            channel.setShowBadge(false);

                            // Create a notification channel
                            mNotificationManager.createNotificationChannel(channel);
                            Log.d(TAG, "Created Channel with No Importance " + config.getName());
                        }
                    }

                }

                // Finishing removes this screen, so pressing back from HomeActivity does not
                // return here.
                Intent activityIntent = new Intent(context, HomeActivity.class);
                startActivity(activityIntent);
                finish();
            }
        });

    }

    private void setupStatusBar() {
        // The status bar color can only be set from Lollipop on, and it needs the
        // system-bar-background flag.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(AppDataManager.getColorCompat(this,R.color.push_status_bar ));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
