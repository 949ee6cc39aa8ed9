/*
 * Shows a full-screen provider picker. onCreate sets up the toolbar and list, then requests the
 * MVPD list asynchronously through ServiceRunner with an MvpdRequest. When the list arrives,
 * showMvpds builds an MvpdPickerAdapter that calls back into this activity on a tap.
 * onMvpdSelected matches the chosen element against the MvpdRegistry provider list and finishes
 * with RESULT_OK and both objects as extras, or with RESULT_CANCELED when nothing matches. A
 * failed load shows an error dialog that closes the screen, and onDestroy cancels a request that
 * is still pending.
 */
package com.dalvolia.client.TVE.MVPD;

import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adobe.mobile.Config;
import com.dalvolia.client.Activities.WatchLiveActivity;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.TVE.LongFormActivity;
import com.dalvolia.client.Utilities.MvpdRegistry;
import com.comscore.Analytics;
import com.cylara.cpc.core.model.MVPD;

import rx.Observer;
import rx.Subscription;

public class MvpdPickerActivity extends AppCompatActivity implements MvpdSelectionListener {
    Toolbar toolbar;
    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    MvpdList mvpdList;
    private MvpdPickerAdapter adapter;
    /**
     * Kept so onDestroy can cancel the MVPD request if the screen closes before the request
     * answers.
     */
    private Subscription mvpdSubscription;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MvpdPickerActivity", "MVPD Picker onCreate");

        LongFormActivity.requestStoragePermission(this);

        setContentView(R.layout.mvpd_picker);

        toolbar = (Toolbar) findViewById(R.id.picker_toolbar);
        toolbar.setTitle("Sign In to Watch TV");
        toolbar.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) findViewById(R.id.mvpd_list);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        //configure the action bar
        setupToolbar();
        // Must follow setupToolbar, because getSupportActionBar reflects this toolbar only after
        // setSupportActionBar has run.
        configureActionBar();

        Log.d("MvpdPickerActivity", "MVPD Picker onCreate case 1");

        // The try only guards starting the request. Failures after subscribing go to onError,
        // which also shows the error dialog.
        try {
            ServiceRunner runner = ServiceRunner.getInstance();
            // The response is expected to be an MvpdList, which onNext casts and hands to
            // showMvpds. The anonymous observer holds a reference to this activity until onDestroy
            // unsubscribes it.
            mvpdSubscription = runner.executeAsync(new MvpdRequest<>()).subscribe(new Observer() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    // The dialog's dismiss listener finishes the activity, so a failed load closes
                    // the picker without setting a result, and the caller sees RESULT_CANCELED.
                    showErrorDialog(getString(R.string.video_error));
                }

                @Override
                public void onNext(Object o) {
                    onMvpdsLoaded((MvpdList)o);
                }

                public void onMvpdsLoaded(MvpdList result) {

                    Log.d("MvpdPickerActivity", "MVPD Picker onCreate case 2");

                    showMvpds(result);

                    for(MvpdElement mvpdelement: result.getMvpds()) {

                        Log.v("MvpdPickerActivity", mvpdelement.getMvpd());
                    }

                }

            });

        } catch(Exception e) {

            Log.e("MvpdPickerActivity", "onCreate exception, unable to get MVPD whitelist: " + e.getMessage());
            showErrorDialog(getString(R.string.video_error));
        }
    }

    /**
     * Replaces the shown list with a new adapter built on mvpdList; the adapter implements both
     * divider provider interfaces, which is why the casts hold. Each call adds one more divider
     * decoration to the RecyclerView, so this is meant to run once per load.
     */
    public void showMvpds(MvpdList mvpdList) {
        this.mvpdList = mvpdList;
        adapter = new MvpdPickerAdapter(this.mvpdList.getMvpds(), this);


        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getBaseContext())
                .visibilityProvider((FlexibleDividerDecoration.VisibilityProvider)adapter)
                .marginProvider((HorizontalDividerItemDecoration.MarginProvider)adapter)
                .colorResId(R.color.divider_line)
                .sizeResId(R.dimen.divider_height)
                .build();

        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        // Null when starting the request threw before subscribe returned.
        if (mvpdSubscription != null) {
            mvpdSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Pairs with onResume: the analytics SDKs are told the app left the foreground, and lifecycle
     * collection pauses while this screen is not visible.
     */
    @Override
    protected void onPause() {
        super.onPause();

        //put the comscore application in background
        Analytics.notifyExitForeground();

        Config.pauseCollectingLifecycleData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Mirrors onPause, so each exit notification is matched by an enter notification.
        Analytics.notifyEnterForeground();

        Config.collectLifecycleData(this);
    }

    /**
     * Shows a one-button alert. The OK button cancels the dialog, and cancelling also dismisses
     * it, so every way of closing the alert reaches the dismiss listener and finishes the
     * activity.
     */
    private void showErrorDialog(String errorMessage) {

        AlertDialog.Builder dialog =
                new AlertDialog.Builder(this)
                        .setMessage(errorMessage)

                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                            }
                        })

                        .setOnDismissListener(

                                new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {

                                        finish();
                                    }
                                });

        dialog.show();
    }

    private void setupToolbar () {
        //set the toolbar
        setSupportActionBar(toolbar);
    }

    private void configureActionBar () {

        ActionBar actionBar = getSupportActionBar();

        // If loading or tinting the arrow throws, the catch still sets the same back-arrow
        // indicator, so the up button is configured either way.
        try {
            Drawable upArrow = ContextCompat.getDrawable(getBaseContext(),R.drawable.abc_ic_ab_back_material);
            upArrow.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.app_white), PorterDuff.Mode.SRC_ATOP);
            actionBar.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
        } catch (Exception ex) {

            //fall back
            actionBar.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
        }

        // Shows the up arrow; taps on it arrive as android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        actionBar.setTitle("Sign In to Watch TV");

    }

    /**
     * Called by the adapter when a row is chosen. It looks up the registry MVPD whose id equals
     * the element's mvpd value, ignoring case. The loop has no break, so when several entries
     * match, the last one wins, and a null mvpd value matches no entry.
     */
    @Override
    public void onMvpdSelected(MvpdElement selectedItem) {

        Log.d("MvpdPickerActivity", "Mvpd Picker set Result " + selectedItem.getDisplayName());

        //find the MVPD
        MVPD mvpd = null;

        //get the selected provider
        for (MVPD provider : MvpdRegistry.getInstance().getMvpdList()) {

            //get the selected provider
            if (provider.getId().equalsIgnoreCase(selectedItem.getMvpd())) {
                mvpd = provider;
            }

        }

        if (mvpd != null) {
            // setResult does not start WatchLiveActivity; the Intent only carries the "mvpd" and
            // "mvpdelement" extras back to whoever started this activity for a result.
            Intent returnIntent = new Intent(this, WatchLiveActivity.class);
            returnIntent.putExtra("mvpd", mvpd);
            returnIntent.putExtra("mvpdelement",selectedItem);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } else {

            // A selection that is not in the registry is reported as a cancel, the same result the
            // caller gets after back or a load error.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id)
        {
            // Up behaves like back: the activity finishes without calling setResult, so the caller
            // gets RESULT_CANCELED.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
