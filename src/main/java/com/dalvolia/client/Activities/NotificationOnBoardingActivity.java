package com.dalvolia.client.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.R;

/**
 * Offers the push channel choice after the walkthrough: skip closes it, select opens
 * NotificationChannelSelectionActivity.
 */
public class NotificationOnBoardingActivity extends AppCompatActivity {
    @BindView(R.id.btnSkip) Button btnSkip;
    @BindView(R.id.btnSelectNotifications) Button btnSelectNotifications;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_onboarding);
        ButterKnife.bind(this);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSelectNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NotificationOnBoardingActivity.this, NotificationChannelSelectionActivity.class));
                finish();
            }
        });
    }
}
