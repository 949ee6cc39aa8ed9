/*
 * Runs the settings screen: a toolbar above a SettingsFragment, with this activity as the
 * fragment's MVPD listener and also as franchise and MVPD-selection listener. Provider sign-in
 * runs through MainApplication. onMvpdsLoaded stores the provider list in its registry and opens a
 * picker, a selection opens MvpdLoginActivity, and results return through onActivityResult to
 * handleMvpdResult. Most callbacks end by refreshing the fragment so it shows the current account
 * state. Analytics lifecycle calls are paired across onResume and onPause, and a page view is
 * tracked on every resume.
 */
package com.dalvolia.client.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.adobe.mobile.Config;
import com.apptentive.android.sdk.Apptentive;
import com.dalvolia.client.Fragments.SettingsFragment;
import com.dalvolia.client.Interfaces.FranchiseListener;
import com.dalvolia.client.Interfaces.MvpdListener;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.R;
import com.dalvolia.client.TVE.MVPD.MvpdElement;
import com.dalvolia.client.TVE.MVPD.MvpdLoginActivity;
import com.dalvolia.client.TVE.MVPD.MvpdPickerActivity;
import com.dalvolia.client.TVE.MVPD.MvpdPickerDialogFragment;
import com.dalvolia.client.TVE.MVPD.MvpdSelectionListener;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.analytics.OmnitureHelper;
import com.comscore.Analytics;
import com.cylara.cpc.core.model.MVPD;

import java.util.ArrayList;

public class SettingsActivity extends AppCompatActivity implements FranchiseListener, MvpdListener, MvpdSelectionListener {
    private static final String TAG = SettingsActivity.class.getCanonicalName();
    /**
     * Provider list restored from and saved to the instance state under the key "mvpds", then
     * handed to beginMvpdLogin.
     */
    private ArrayList<MVPD> mvpds;
    private SettingsFragment settingsFragment;
    /**
     * Picker dialog shown on tablets; after recreation onCreate finds it again by its tag.
     */
    private MvpdPickerDialogFragment mvpdPickerFragment;
    private ProgressDialog progressDialog;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    public static Intent createIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstancedBundle) {
        super.onCreate(savedInstancedBundle);
        setContentView(R.layout.settings_activity);
        // Fills the @BindView toolbar field, which setupToolbar relies on, so binding must come
        // first.
        ButterKnife.bind(this);
        // Only on recreation: reads back the list saved in onSaveInstanceState and finds the
        // picker dialog that the fragment manager restored under its tag.
        if (savedInstancedBundle != null) {
            mvpds = (ArrayList<MVPD>) savedInstancedBundle.getSerializable("mvpds");
            mvpdPickerFragment = (MvpdPickerDialogFragment) getSupportFragmentManager().findFragmentByTag("MVPDPickerDialogFragment");
        }
        setupToolbar();
        // A new fragment replaces the container on every create, including recreation. It gets its
        // listener before the commit, so its callbacks reach this activity from the start.
        settingsFragment = new SettingsFragment();
        settingsFragment.setMvpdListener(this);
        // Uses the platform fragment manager, while the picker dialog goes through the support
        // manager.
        getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, settingsFragment).commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracks the page view on each resume, so returning from a sign-in or account screen
        // counts again.
        trackSettings();
        Analytics.notifyEnterForeground();
        Config.collectLifecycleData(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume so the analytics libraries see the screen leave the foreground.
        Analytics.notifyExitForeground();
        Config.pauseCollectingLifecycleData();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses any progress dialog held before the screen is no longer visible.
        dismissProgress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes the screen rather than navigating to a parent activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus can return several times in one visit, for example after a dialog closes, and the
        // event is sent each time.
        if (hasFocus) {
            Apptentive.engage(this, "tapped_settings_menu");
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        // setSupportActionBar was just given the bound toolbar, so the action bar is non-null
        // here.
        actionBar.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.menu_settings);

    }
    private MainApplication getMainApp() {
        return (MainApplication) getApplication();
    }
    public void dismissProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "Settings onActivityResult");
        // Result of the account screen started by SettingsFragment; every other request code is
        // treated as an MVPD flow result.
        if (requestCode == SettingsFragment.ACCOUNT_REQUEST) {
            // With a result Intent, the fragment is refreshed only when accountStatus is true; a
            // false or missing flag leaves it unchanged.
            if (data != null) {
                boolean accountStatus = data.getBooleanExtra("accountStatus", false);
                if (accountStatus) {
                    if (settingsFragment != null) {
                        settingsFragment.refresh();
                        settingsFragment.setAccountStatus(accountStatus);

                    }
                }
                Log.d(TAG, "settingsFragment migrate in WatchlistsActivity  " + accountStatus);
            } else if (data == null) {
                Log.d(TAG, "Settings data == null");
                UserSession userSession = UserSession.getInstance(MainApplication.appContext);
                String userState = userSession.getUserState();
                if (userState != null && !userState.equalsIgnoreCase("INVALID")) {
                    if (settingsFragment != null) {
                        settingsFragment.refresh();
                        settingsFragment.setAccountStatus(true);
                    }
                }

            }
        } else {
            // send other results on to the application
            getMainApp().handleMvpdResult(requestCode, resultCode, data, this);
        }
    }

    private void launchMvpdLogin(String url) {
        Intent mvpdLoginIntent = new Intent(this, MvpdLoginActivity.class);
        mvpdLoginIntent.putExtra("url", url);
        // Request code 2; its result reaches onActivityResult and, unless it equals
        // SettingsFragment.ACCOUNT_REQUEST, goes on to handleMvpdResult.
        startActivityForResult(mvpdLoginIntent, 2);

    }

    @Override
    public void onMvpdSelected(MvpdElement mvpdElement) {
        Log.d(TAG, "set Result " + mvpdElement.getDisplayName());
        // Passes this activity twice, plus the saved provider list and picker dialog, to
        // MainApplication, which drives the login.
        getMainApp().beginMvpdLogin(mvpdElement, this, mvpds, mvpdPickerFragment, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The provider list is kept under the key onCreate reads, so a recreated activity still
        // has it for beginMvpdLogin.
        super.onSaveInstanceState(outState);

        // save mvpd data
        outState.putSerializable("mvpds", mvpds);

    }
    @Override
    public void onLoadingChanged(boolean isLoadingChanged) {
        Log.d(TAG, "accountStatus in Settings Activity ");
        // Always refreshes. The account status is pushed only when the flag is true, so false
        // never clears it here.
        if (settingsFragment != null) {

            settingsFragment.refresh();
            if (isLoadingChanged) {
                settingsFragment.setAccountStatus(isLoadingChanged);

            }
        }
    }
    @Override
    public void onFranchiseTitle(String title) {
        Log.d(TAG, "refresh franchise case in Settings Activity ");
        // Both franchise callbacks only refresh the settings list; the title and franchise
        // themselves are ignored.
        if (settingsFragment != null) {
            settingsFragment.refresh();

        }
    }

    @Override
    public void onFranchise(Franchise franchise) {
        Log.d(TAG, "refresh franchise case in Settings Activity ");
        if (settingsFragment != null) {
            settingsFragment.refresh();

        }
    }

    public void trackSettings() {
        UserSession userSession = UserSession.getInstance(MainApplication.appContext);
        String userState = userSession.getUserState();
        String currentMvpd = userSession.getCurrentMvpd();
        String resourceId = userSession.getResourceId();

        // Signed-in users (state non-null and not INVALID, case-insensitive) get the Bedrock
        // variant carrying the current MVPD and resource id; everyone else gets the plain page
        // view.
        if (userState != null && !userState.equalsIgnoreCase("INVALID")) {


            OmnitureHelper.trackPageViewWithBedrock(getResources(), (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE), "Settings",
                    "wildcard", "Settings", currentMvpd, resourceId);
        } else {


            OmnitureHelper.trackPageView(getResources(), (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE), "Settings",
                    "wildcard", "Settings");
        }

    }

    @Override
    public void onMvpdsLoaded(ArrayList<MVPD> mvpds) {
        // Reads the first two entries, so the list must hold at least two. The picker Intent
        // carries only those two, while the registry gets the whole list.
        Log.d(TAG, "Settings launch Provider Dialog " + mvpds.size());
        ArrayList<MVPD> authenticateProviders = new ArrayList<>();
        authenticateProviders.add(mvpds.get(0));
        authenticateProviders.add(mvpds.get(1));
        final Intent mvpdsIntent = new Intent(this, MvpdPickerActivity.class);
        getMainApp().mvpdRegistry.setMvpds(mvpds);
        mvpdsIntent.putExtra("mvpds", authenticateProviders);
        // Tablets show the picker as a dialog tagged so onCreate can find it after recreation;
        // phones start MvpdPickerActivity with request code 1.
        if (DeviceUtils.isTablet(this)) {

            mvpdPickerFragment = new MvpdPickerDialogFragment();
            mvpdPickerFragment.show(getSupportFragmentManager(), "MVPDPickerDialogFragment");
        } else {
            startActivityForResult(mvpdsIntent, 1);
        }

    }
    @Override
    public void onMvpdSelected(MVPD mvpd, String loginProviderUrl) {
        // The MVPD object is not used; only the login URL is passed on to MvpdLoginActivity.
        launchMvpdLogin(loginProviderUrl);
    }
    @Override
    public void onAuthLoading(boolean isAuthorized) {

        if (settingsFragment != null) {
            // Refreshes authorization whatever the flag value is.
            settingsFragment.refreshAuthorization();

        }
    }
}
