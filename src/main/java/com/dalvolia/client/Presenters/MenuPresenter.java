/*
 * Runs the navigation drawer, toolbar and options menu for a host AppCompatActivity. The
 * constructor binds the drawer, navigation view and toolbar from the activity's layout, makes the
 * toolbar the action bar and adds two listeners. Tapping a drawer item closes the drawer and
 * stores that item, and the drawer-closed callback then calls navigateTo, so a new screen starts
 * only once the drawer is shut. The host calls selectNavigationItem with its own item id,
 * inflateMenu while building its menu, and onItemSelected for action bar taps.
 */
package com.dalvolia.client.Presenters;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apptentive.android.sdk.Apptentive;
import com.dalvolia.client.Activities.NewsActivity;
import com.dalvolia.client.Activities.ProActivity;
import com.dalvolia.client.Activities.QuoteSearchActivity;
import com.dalvolia.client.Activities.SettingsActivity;
import com.dalvolia.client.Activities.VideosActivity;
import com.dalvolia.client.Activities.WatchLiveActivity;
import com.dalvolia.client.Activities.WatchLiveSelectionActivity;
import com.dalvolia.client.Fragments.DebugToolsDialogFragment;
import com.dalvolia.client.Home.HomeActivity;
import com.dalvolia.client.R;
import com.dalvolia.client.SpecialReports.SpecialReportsActivity;
import com.dalvolia.client.Watchlist.WatchlistsActivity;
import com.dalvolia.client.markets.MarketsActivity;
import com.google.android.material.navigation.NavigationView;

public class MenuPresenter {

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @BindView(R.id.nav_view)
    NavigationView navigationView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private AppCompatActivity activity;
    /**
     * Holds the item tapped in the drawer until onDrawerClosed navigates to it and resets this to
     * null.
     */
    private MenuItem pendingMenuItem;
    /**
     * Id of the host's own drawer item, set by selectNavigationItem; while it stays -1, drawer
     * taps never navigate.
     */
    private int checkedItemId = -1;
    ActionBar actionBar;

    public MenuPresenter(AppCompatActivity activity) {
        initialize(activity);
    }

    private void initialize(AppCompatActivity activity) {

        this.activity = activity;
        // Binding must come before setSupportActionBar, because toolbar stays null until then;
        // getSupportActionBar then returns the bar built on that toolbar.
        ButterKnife.bind(this, activity);

        activity.setSupportActionBar(toolbar);

        actionBar = activity.getSupportActionBar();

        // Set home indicator
        setHomeIndicator(R.drawable.ic_menu);
        // Shows the home button with the menu icon; onItemSelected opens the drawer when that
        // button is tapped.
        actionBar.setDisplayHomeAsUpEnabled(true);

        setupNavigationView();
        setupDrawerListener(activity);
    }

    public void setTitleRes(int titleRes) {
        actionBar.setTitle(titleRes);
    }

    public void setHomeIndicator(int iconRes) {
        actionBar.setHomeAsUpIndicator(iconRes);
    }

    private void setupNavigationView() {

        // Set the color of the Pro nav item
        MenuItem pro_menu = navigationView.getMenu().findItem(R.id.menu_pro);
        Drawable drawable = pro_menu.getIcon();
        // SRC_IN keeps the icon's shape from its alpha and replaces its colors with this green.
        int vibrantGreen = Color.parseColor("#3bb778");
        drawable.setColorFilter(
                vibrantGreen,
                PorterDuff.Mode.SRC_IN);


        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {

                        // Remember the item; the drawer listener navigates to it.
                        drawerLayout.closeDrawers();
                        // Tapping the current screen's item, or any item while checkedItemId is
                        // still -1, only closes the drawer; other items wait in pendingMenuItem.
                        if (checkedItemId == -1 || checkedItemId == menuItem.getItemId()) {
                            // In this case, we just close the drawer
                        }
                        else {
                            pendingMenuItem = menuItem;
                        }

                        // Returning true lets NavigationView show the tapped item as selected.
                        return true;
                    }
                });
    }

    private void setupDrawerListener(final AppCompatActivity activity) {

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float slideOffset) {
                // The two thresholds form a band: above 0.8 the status bar turns translucent and
                // transparent, below 0.2 it gets primary_dark back, and in between, say at 0.5, it
                // keeps whatever state it last had, so small movements do not flip it back and
                // forth.
                if (slideOffset > 0.8) {
                    try {
                        // setStatusBarColor exists only from API 21, so older devices skip the
                        // change.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Window window = activity.getWindow();
                            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                            window.setStatusBarColor(activity.getResources().getColor(R.color.transparent));
                        }
                    }
                    catch (Exception e) {
                        // The exception is printed and swallowed, so a failed status bar change
                        // does not break the drawer.
                        e.printStackTrace();
                    }
                }

                try {
                    if (slideOffset < 0.2) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Window window = activity.getWindow();
                            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                            window.setStatusBarColor(activity.getResources().getColor(R.color.primary_dark));
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDrawerOpened(View view) {

            }

            @Override
            public void onDrawerClosed(View view) {
                // Clearing pendingMenuItem stops a later plain close from navigating a second
                // time.
                if (pendingMenuItem != null) {
                    navigateTo(pendingMenuItem.getItemId());
                    pendingMenuItem = null;
                }
            }

            @Override
            public void onDrawerStateChanged(int i) {

            }
        });
    }


    public void inflateSearchMenu(Menu menu) {
        inflateMenu(menu, R.menu.search_menu);
    }

    /**
     * layoutId names a menu resource.
     */
    public void inflateMenu(Menu menu, int layoutId) {
        activity.getMenuInflater().inflate(layoutId, menu);

        // The debug item is always hidden
        menu.removeItem(R.id.action_debug);
    }


    /**
     * Returns true for the three ids handled here and false for any other, so the host can send
     * the item on to its own handling.
     */
    public boolean onItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                return true;

            case R.id.action_search:
                if (activity instanceof HomeActivity) {
                    // Sets HomeActivity's static trackingSuppressed flag before the home screen
                    // hands off to search.
                    HomeActivity.trackingSuppressed = true;
                }
                Intent i = new Intent(activity, QuoteSearchActivity.class);
                // The search result comes back to the host's onActivityResult with request code
                // 1337.
                activity.startActivityForResult(i, 1337);
                return true;
            case R.id.action_debug:
                showDebugTools();
                return true;
        }

        return false;
    }

    public void showDebugTools() {
        // Reuses a dialog already registered under this tag in the platform fragment manager and
        // shows it only when it is not visible, so repeated calls do not stack dialogs.
        DebugToolsDialogFragment fragment =
                (DebugToolsDialogFragment) activity.getFragmentManager().findFragmentByTag("DebugToolsDialog");
        if (fragment == null) {
            fragment = new DebugToolsDialogFragment();
        }
        if (!fragment.isVisible()) {
            fragment.show(activity.getFragmentManager(), "DebugToolsDialog");
        }
    }


    /**
     * Starts the activity for a drawer item id; an unknown id starts nothing, yet the transition
     * override and the WatchLiveActivity check below still run.
     */
    public void navigateTo(int menuId) {

        switch (menuId) {
            case R.id.menu_home:
                activity.startActivity(new Intent(activity, HomeActivity.class));
                break;
            case R.id.menu_watchlists:
                activity.startActivity(new Intent(activity, WatchlistsActivity.class));
                break;
            case R.id.menu_markets:
                activity.startActivity(new Intent(activity, MarketsActivity.class));
                break;
            case R.id.menu_news:
                Apptentive.engage(activity, "tapped_news_menu");
                activity.startActivity(new Intent(activity, NewsActivity.class));
                break;
            case R.id.menu_videos:
                activity.startActivity(new Intent(activity, VideosActivity.class));
                Apptentive.engage(activity, "tapped_video_menu");
                break;
            case R.id.menu_pro:
                activity.startActivity(new Intent(activity, ProActivity.class));
                break;
            case R.id.menu_watch_live:
                activity.startActivity(new Intent(activity, WatchLiveSelectionActivity.class));
                break;
            case R.id.menu_special_reports:
                activity.startActivity(new Intent(activity, SpecialReportsActivity.class));
                break;
            case R.id.menu_settings:
                activity.startActivity(SettingsActivity.createIntent(activity));
                break;
        }
        // Passing 0 for both animations turns off the transition animation for this switch.
        activity.overridePendingTransition(0,0);
        // The class must equal WatchLiveActivity exactly, so subclasses are not finished; the
        // finish comes after the next screen has been started.
        if(activity.getClass() == WatchLiveActivity.class){
            Log.d("MenuPresenter", "handleNavigationMenu finishing WatchLiveActivity");
            activity.finish();
        }
    }

    public void setNavigationChecked(int menuId) {
        // findItem returns null for an id that is not in the drawer menu, and setChecked then
        // throws NullPointerException.
        navigationView.getMenu().findItem(menuId).setChecked(true);
    }

    /**
     * Unlike setNavigationChecked alone, this also records the id, so later taps on that item just
     * close the drawer.
     */
    public void selectNavigationItem(int navigationItemId) {
        checkedItemId = navigationItemId;
        setNavigationChecked(navigationItemId);
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }
}
