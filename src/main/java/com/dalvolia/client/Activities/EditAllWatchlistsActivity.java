/*
 * Shows the screen for editing the list of watchlists: one EditAllWatchlistsFragment fills
 * BackActivity's fragment container while the tab pager is hidden, and the floating button opens
 * that fragment's watchlist dialog. BackActivity.onCreate runs first, binding views, installing
 * the toolbar through the overridden configureActionBar and locking the drawer from getIndex;
 * after that this class styles the toolbar and status bar. Dialog outcomes arrive through
 * WatchListDialogFragment.Listener: delete and rename refresh the fragment, and errors may show an
 * alert. Resume and pause report foreground state to comScore and Adobe lifecycle collection.
 */
package com.dalvolia.client.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.adobe.mobile.Config;
import com.dalvolia.client.Interfaces.Layoutable;
import com.dalvolia.client.Watchlist.WatchListDialogFragment;
import com.dalvolia.client.Presenters.EditAllWatchlistsPresenter;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AnimationUtils2;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.WatchlistDialogs;
import com.dalvolia.client.Watchlist.EditAllWatchlistsFragment;
import com.dalvolia.client.analytics.OmnitureHelper;
import com.dalvolia.client.analytics.SharedPreferenceHelper;
import com.comscore.Analytics;

public class EditAllWatchlistsActivity extends BackActivity implements WatchListDialogFragment.Listener {
    public static final String TAG = EditAllWatchlistsActivity.class.getCanonicalName();
    EditAllWatchlistsFragment watchlistsFragment;
    Context context;
    private EditAllWatchlistsPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come first: bound fields used below, such as floatingActionButton and toolbar, are
        // set only once BackActivity.onCreate has bound the layout.
        super.onCreate(savedInstanceState);
        setToolbarScrollable(false);
        showFragmentContainer();

        presenter = new Layoutable.ViewInflater<>(getSupportActionBar(), EditAllWatchlistsPresenter.class).create();
        presenter.setTitle(getResources().getString((R.string.edit_watchlists)));

        context = this;

        // The listener reads watchlistsFragment at click time, not now, so it sees the fragment
        // assigned a few lines down; it passes false, an empty name and index 0 to the fragment's
        // dialog.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watchlistsFragment.openWatchlistDialog(false, "", 0);
            }
        });

        watchlistsFragment = new EditAllWatchlistsFragment();

        getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, watchlistsFragment).commit();

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs after the fab_anim_time delay; the button is animated in only if it is not
                // already visible.
                if (floatingActionButton.getVisibility() != View.VISIBLE) {
                    AnimationUtils2.animateIn(floatingActionButton);
                }
            }
        }, getResources().getInteger(R.integer.fab_anim_time));

        applyEditColors();
    }

    /**
     * BackActivity applies this as the drawer lock mode during its onCreate, so the drawer stays
     * closed on this screen.
     */
    @Override
    public int getIndex() {
        return DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
    }

    /**
     * setStatusBarColor exists from API 21, so the status bar is tinted only on Lollipop and
     * later, while the toolbar colour is set on every version.
     */
    private void applyEditColors() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(AppDataManager.getColorCompat(this, R.color.non_watchlist_statusbar));
        }
        toolbar.setBackgroundColor(AppDataManager.getColorCompat(this, R.color.edit_state_background));
    }

    /**
     * Called by BackActivity's toolbar setup inside super.onCreate; swaps the default back arrow
     * for gray_back_arrow and keeps the title hidden.
     */
    @Override
    public void configureActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.gray_back_arrow);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so comScore and Adobe lifecycle collection see this screen enter and
        // leave the foreground.
        Analytics.notifyEnterForeground();
        Config.collectLifecycleData(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // comscore
        Analytics.notifyExitForeground();
        Config.pauseCollectingLifecycleData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OmnitureHelper.trackEditListOfWatchlistsDone();
    }


    private void showFragmentContainer() {
        viewPagerTabs.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
    }


    @Override
    public void onWatchlistDeleted(String name) {
        Log.d(TAG, "onWatchlistRenamed");
        watchlistsFragment.refreshWatchlists();
    }

    @Override
    public void onWatchlistRenamed(String oldName, String newName, int newIndex) {
        Log.d(TAG, "onWatchlistRenamed");
        watchlistsFragment.refreshWatchlists();
    }


    @Override
    public void onWatchlistsError(String errorCode) {
        Log.d(TAG, "onWatchlistsError errorCode " + errorCode);
        // The alert appears only when the WL360_USER preference is true and context is set;
        // otherwise the error is only logged.
        if (SharedPreferenceHelper.getInstance().getBoolean("WL360_USER", false)) {
            String errorMessage = WatchlistDialogs.getWatchlistErrorMessage(errorCode);
            Log.d(TAG, "onWatchlistsError errorMessage " + errorMessage);
            if (context != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(AppConstants.WATCHLIST_ERROR_TITLE)
                        .setMessage(errorMessage)
                        .setCancelable(true)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    @Override
    public void onRefresh() {
    }
}
