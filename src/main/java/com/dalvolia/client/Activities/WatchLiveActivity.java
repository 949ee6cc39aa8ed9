package com.dalvolia.client.Activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dalvolia.client.Home.Navigator;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.R;
import com.cylara.cpc.auth.clientless.RegCodeObject;
import com.cylara.cpc.cloudpathshared.CloudpathShared;
import com.cylara.cpc.core.CPCController;
import com.cylara.cpc.core.model.MVPD;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The live TV screen, reached from the Watch Live selection, a live push or the provider picker.
 * It keeps the menu drawer (the menu finishes it when another section is picked). The
 * "chromecastingView" extra, or a cast session starting, switches it to its casting view (the
 * stream plays on the cast device and the pager is hidden) until the session ends. Otherwise the
 * player config's live channel plays here through the CPC controller; the provider refusing it
 * (not entitled) shows as a message.
 */
public class WatchLiveActivity extends MenuActivity {

    private static final String TAG = WatchLiveActivity.class.getSimpleName();

    private boolean castingView;

    private final BroadcastReceiver errorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getSerializableExtra(CloudpathShared.CPEventType.CPErrorObserver.toString())
                    == CloudpathShared.CPErrorObserver.CloudPathAuthorizationError) {
                new AlertDialog.Builder(WatchLiveActivity.this).setMessage(R.string.CloudPathAuthorizationErrorText)
                        .setPositiveButton(R.string.ok, null).show();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        castingView = getIntent().getBooleanExtra("chromecastingView", false);
        applyCastingView();
        LocalBroadcastManager.getInstance(this).registerReceiver(errorReceiver,
                new IntentFilter(CloudpathShared.CPEventType.CPErrorObserver.toString()));
        if (!castingView) {
            playLive();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(errorReceiver);
        // As the other player screens do: a cast session outlives the screen, the stream here does not.
        CPCController controller = ((MainApplication) getApplication()).getCpcController();
        if (controller != null && !controller.areWeChromeCasting()) {
            controller.playerStop();
        }
        super.onDestroy();
    }

    private void playLive() {
        CPCController controller = ((MainApplication) getApplication()).getCpcController();
        if (controller == null || controller.getChannel() == null || controller.getChannel().length == 0) {
            return;
        }
        controller.setPlayerView((ViewGroup) findViewById(R.id.fragmentContainer));
        try {
            controller.playVideo(controller.getChannel()[0].getId(), "Live", new HashMap(), new CPCController.PlayVideoCallback() {
                @Override
                public void onAuthenticationRequested(ArrayList<MVPD> mvpds) {
                    Log.d(TAG, "live TV needs a provider sign-in");
                }

                @Override
                public void onClientlessAuthenticationRequest(RegCodeObject regCodeObject) {
                    Log.d(TAG, "live TV needs a provider sign-in");
                }

                @Override
                public void onNotAuthenticated(String message) {
                    Log.d(TAG, "live TV not authenticated: " + message);
                }

                @Override
                public void onPlayerInitializationFailed(Exception exception) {
                    Log.d(TAG, "live TV not played: " + exception.getMessage());
                }

                @Override
                public void onPlayerInitializationSuccess() {
                    Log.d(TAG, "live TV playing");
                }
            });
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Navigator.getInstance().setTitle(R.string.menu_watch_live);
        Navigator.getInstance().selectMenuItem(R.id.menu_watch_live);
    }

    @Override
    protected void setupPages() {
        tabLayout.setVisibility(View.GONE);
    }

    public void onCastSessionStarted() {
        castingView = true;
        applyCastingView();
    }

    public void onCastSessionEnded() {
        castingView = false;
        applyCastingView();
        playLive();
    }

    private void applyCastingView() {
        viewPagerTabs.setVisibility(castingView ? View.GONE : View.VISIBLE);
    }
}
