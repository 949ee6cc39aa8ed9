package com.dalvolia.client.Activities;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;

import com.adobe.mobile.Config;
import com.dalvolia.client.Fragments.AccountSignUpFragment;
import com.dalvolia.client.Interfaces.FranchiseListener;
import com.dalvolia.client.Interfaces.Layoutable;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.Presenters.AccountSignUpPresenter;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.analytics.OmnitureTracker2;
import com.comscore.Analytics;

/**
 * Sign-up screen with the same setup as the login screen but no franchise argument. Franchise
 * callbacks only log.
 */
public class AccountSignUpActivity extends BackActivity implements FranchiseListener {

    @Override
    public void onLoadingChanged(boolean b) {

    }

    @Override
    public int getActivityType() {
        return 1;
    }

    @Override
    public void onFranchiseTitle(String title) {

    }

    @Override
    public void onFranchise(Franchise franchise) {
        Log.d(TAG, "refresh franchise case in Pro Login Activity " );

    }
    @BindView(R.id.coordinator_layout)
    protected CoordinatorLayout coordinatorLayout;
    public static String TAG = AccountSignUpActivity.class.getCanonicalName();
    private String entryPoint;

    AccountSignUpFragment fragment;
    AccountSignUpPresenter presenter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setToolbarScrollable(false);
        // The tab views are hidden before the fragment goes in, so only the form shows.
        isClearTopFlagSet();
        Log.d(TAG, "AccountSignUpActivity " );
        // entryPoint is null without extras and is passed unchanged to the fragment and to the
        // page-view call.
        if (getIntent() != null && getIntent().getExtras() != null) entryPoint = getIntent().getExtras().getString(AppConstants.ENTRY_POINT);
        fragment = AccountSignUpFragment.newInstance(entryPoint);
        OmnitureTracker2.trackPageView(getResources(), (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE), "Registration", entryPoint, "franchise", "Sign-Up");
        getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();

        // Relies on the support action bar that super.onCreate set up.
        presenter = new Layoutable.ViewInflater<>(getSupportActionBar(), AccountSignUpPresenter.class).create();

        presenter.setTitle("Sign Up for Account");
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void configureActionBar() {
        ActionBar actionbar = getSupportActionBar();
        actionbar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setDisplayShowTitleEnabled(false);
    }
    @Override
    public void onResume() {
        super.onResume();
        Analytics.notifyEnterForeground();
        Config.collectLifecycleData(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        Analytics.notifyExitForeground();
        Config.pauseCollectingLifecycleData();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Sets no intent flag; it only switches which views are visible.
     */
    private void isClearTopFlagSet() {
        viewPagerTabs.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
    }
}
