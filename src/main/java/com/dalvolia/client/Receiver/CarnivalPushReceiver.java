package com.dalvolia.client.Receiver;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.belmenia.sdk.NotificationReceiver;
import com.dalvolia.client.Home.HomeActivity;

/**
 * The push SDK's notification activity: a tapped push opens the home screen with the push's
 * extras, its "url" as the link to show, and this screen closes.
 */
public class CarnivalPushReceiver extends NotificationReceiver {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent home = new Intent(this, HomeActivity.class);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            home.putExtras(extras);
            String url = extras.getString("url");
            if (url != null) {
                home.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
            }
        }
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(home);
        finish();
    }
}
