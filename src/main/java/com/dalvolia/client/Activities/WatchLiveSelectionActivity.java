package com.dalvolia.client.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.adobe.mobile.Config;
import com.dalvolia.client.Fragments.WatchLiveSelectionFragment;
import com.dalvolia.client.Home.Navigator;
import com.dalvolia.client.Interfaces.MvpdListener;
import com.dalvolia.client.MainApplication;
import com.dalvolia.client.R;
import com.dalvolia.client.TVE.MVPD.MvpdElement;
import com.dalvolia.client.TVE.MVPD.MvpdLoginActivity;
import com.dalvolia.client.TVE.MVPD.MvpdPickerActivity;
import com.dalvolia.client.TVE.MVPD.MvpdPickerDialogFragment;
import com.dalvolia.client.TVE.MVPD.MvpdSelectionListener;
import com.dalvolia.client.Utilities.DeviceUtils;
import com.dalvolia.client.adapters2.LivePagerAdapter;
import com.comscore.Analytics;
import com.cylara.cpc.core.model.MVPD;

import java.util.ArrayList;

/**
 * Watch Live from the menu: the live TV, live audio and Pro live pages. When live TV needs a TV
 * provider, the provider list arrives here: the picker opens (a dialog on tablets), the chosen
 * provider goes to the application, its sign-in page opens in MvpdLoginActivity, and the result
 * goes back to the application, which reports the new state to the pages.
 */
public class WatchLiveSelectionActivity extends MenuActivity implements MvpdListener, MvpdSelectionListener {

    private static final String TAG = WatchLiveSelectionActivity.class.getSimpleName();
    private static final int PROVIDER_REQUEST_CODE = 1;
    private static final int LOGIN_REQUEST_CODE = 2;

    private LivePagerAdapter pagerAdapter;
    private ArrayList<MVPD> mvpds;
    private MvpdPickerDialogFragment mvpdPickerDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mvpds = (ArrayList<MVPD>) savedInstanceState.getSerializable("mvpds");
            mvpdPickerDialog = (MvpdPickerDialogFragment) getSupportFragmentManager().findFragmentByTag("MVPDPickerDialogFragment");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Navigator.getInstance().setTitle(R.string.menu_watch_live);
        Navigator.getInstance().selectMenuItem(R.id.menu_watch_live);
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
    protected void setupPages() {
        pagerAdapter = new LivePagerAdapter(getSupportFragmentManager(), this, this);
        loadTabs(pagerAdapter, View.VISIBLE, false);
    }

    @Override
    protected String getTitleAt(int position) {
        return pagerAdapter != null ? pagerAdapter.getPageTitle(position).toString() : null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mvpds", mvpds);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getMainApp().handleMvpdResult(requestCode, resultCode, data, this);
    }

    @Override
    public void onAuthLoading(boolean loggedIn) {
        Log.d(TAG, "provider sign-in finished, logged in " + loggedIn);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WatchLiveSelectionFragment) {
                ((WatchLiveSelectionFragment) fragment).refresh();
            }
        }
    }

    @Override
    public void onMvpdsLoaded(ArrayList<MVPD> mvpds) {
        this.mvpds = mvpds;
        getMainApp().mvpdRegistry.setMvpds(mvpds);
        if (DeviceUtils.isTablet(this)) {
            mvpdPickerDialog = new MvpdPickerDialogFragment();
            mvpdPickerDialog.show(getSupportFragmentManager(), "MVPDPickerDialogFragment");
        } else {
            Intent intent = new Intent(this, MvpdPickerActivity.class);
            intent.putExtra("mvpds", mvpds);
            startActivityForResult(intent, PROVIDER_REQUEST_CODE);
        }
    }

    @Override
    public void onMvpdSelected(MVPD mvpd, String loginUrl) {
        WatchLiveSelectionFragment.activeLogin = true;
        Intent intent = new Intent(this, MvpdLoginActivity.class);
        intent.putExtra("url", loginUrl);
        startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    @Override
    public void onMvpdSelected(MvpdElement mvpdElement) {
        getMainApp().beginMvpdLogin(mvpdElement, this, mvpds, mvpdPickerDialog, this);
    }

    private MainApplication getMainApp() {
        return (MainApplication) getApplication();
    }
}
