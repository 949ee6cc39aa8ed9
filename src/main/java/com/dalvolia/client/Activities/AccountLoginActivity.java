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
import com.dalvolia.client.Fragments.AccountLoginFragment;
import com.dalvolia.client.Fragments.WatchLiveSelectionFragment;
import com.dalvolia.client.Interfaces.FranchiseListener;
import com.dalvolia.client.Interfaces.Layoutable;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.Presenters.AccountLoginPresenter;
import com.dalvolia.client.R;
import com.dalvolia.client.TVE.MVPD.MvpdElement;
import com.dalvolia.client.TVE.MVPD.MvpdSelectionListener;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.UserSession;
import com.dalvolia.client.analytics.OmnitureTracker2;
import com.comscore.Analytics;

/**
 * Login screen inside a BackActivity. It passes the entry point and an optional franchise to
 * AccountLoginFragment, then reacts to franchise callbacks.
 */
public class AccountLoginActivity extends BackActivity implements FranchiseListener, MvpdSelectionListener{
    @BindView(R.id.coordinator_layout)
    protected CoordinatorLayout coordinatorLayout;
    AccountLoginPresenter presenter;
    @Override
    public void onLoadingChanged(boolean tf) {

    }

    @Override
    public int getActivityType() {
        return 1;
    }


    private String entryPoint;
    AccountLoginFragment fragment;
    private Franchise franchise;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setToolbarScrollable(false);
        // Hides the tab views and shows the fragment container before the fragment is added, so
        // only the login form is visible.
        isClearTopFlagSet();

        // entryPoint stays null when there are no extras; it is passed on unchanged to the
        // fragment and to page-view tracking.
        if (getIntent() != null && getIntent().getExtras() != null) entryPoint = getIntent().getExtras().getString(AppConstants.ENTRY_POINT);

        if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getParcelable(AppConstants.FRANCHISE)!=null){
            franchise = getIntent().getExtras().getParcelable(AppConstants.FRANCHISE);
        }

        Log.d(AccountLoginActivity.class.getName(), "AccountLoginActivity "+entryPoint);

        if(franchise==null){
            fragment = AccountLoginFragment.newInstance(entryPoint, null);
        }else{
            fragment = AccountLoginFragment.newInstance(entryPoint,  franchise);
        }
        OmnitureTracker2.trackPageView(getResources(), (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE),"Registration",entryPoint,"franchise","Login");
        getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();


        // The presenter is built on the support action bar, so this relies on super.onCreate
        // having set that bar up.
        presenter = new Layoutable.ViewInflater<>(getSupportActionBar(), AccountLoginPresenter.class).create();

        presenter.setTitle("Log In to Account");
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

    private void isClearTopFlagSet() {
        viewPagerTabs.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMvpdSelected(MvpdElement mvpd) {

    }
    @Override
    public void onFranchiseTitle(String title) {
        Log.d(ProLiveActivity.class.getName(), "refresh case in Account Login Activity " );
        // Only the WATCH_LIVE title leads anywhere; every other title is ignored.
        if(title.equals(AppConstants.WATCH_LIVE)){
            Log.d(ProLiveActivity.class.getName(), "refresh case in Account Login Activity watch live case" );
            finish2();
        }
    }
    @Override
    public void onFranchise(Franchise franchise) {
        Log.d(AccountLoginActivity.class.getName(), "refresh franchise case in Pro Login Activity " );
        // Acts only on premium franchises whose content type is exactly "Video"; any other
        // franchise, or a null one, does nothing.
        if(franchise!=null && franchise.getContentType().equals("Video")&&franchise.getEntitlement().equalsIgnoreCase("premium")){
            UserSession userSession = UserSession.getInstance(MainApplication.appContext);
            String activationStatus = userSession.getActivationStatus();


            // An INVALID status or an expired session clears the session and opens nothing. A null
            // status skips the clear and goes on to the id check.
            if (activationStatus != null && (activationStatus.equalsIgnoreCase("INVALID") || userSession.isExpired())) {
                userSession.clearSession();
            }else {
                // A null id does nothing at all.
                if(franchise.getId()!=null){
                    try{
                        // Example: "12345" opens ShortVideoActivity, while "0", "-7" or "abc" all
                        // fall through to finish2.
                        if(Long.parseLong(franchise.getId())>0){
                            openShortVideo(franchise.getId());
                        }else{
                            finish2();
                        }
                    }catch(NumberFormatException e){
                        finish2();
                    }

                }
            }


        }
    }

    /**
     * Starts ProLiveActivity only when Pro Live is authorized and otherwise does nothing. This
     * activity is never finished here.
     */
    private void finish2(){
        if(WatchLiveSelectionFragment.isProLiveAuthorized()){
            Intent intent = new Intent(AccountLoginActivity.this, ProLiveActivity.class);
            startActivity(intent);
            OmnitureTracker2.trackEmpty(AppConstants.WATCH_LIVE,"");
        }
    }
    private void openShortVideo(String id) {
        Intent intent = new Intent(this,ShortVideoActivity.class);
        // The id is sent as a string under the "videoId" extra.
        intent.putExtra("videoId", id);
        startActivity(intent);
    }
}
