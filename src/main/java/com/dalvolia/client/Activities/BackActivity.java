package com.dalvolia.client.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.TaskStackBuilder;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Home.HomeActivity;
import com.dalvolia.client.Interfaces.IndexProvider;
import com.dalvolia.client.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

/**
 * Base for screens that navigate back: it inflates the shared main_activity layout, binds its
 * views and installs the toolbar. Subclasses choose the drawer lock mode through
 * getIndex() (IndexProvider).
 */
public abstract class BackActivity extends AppCompatActivity implements IndexProvider {

    @BindView(R.id.viewpager)
    ViewPager viewPagerTabs;
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.fragmentContainer)
    View fragmentContainer;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.fab_image_button)
    FloatingActionButton floatingActionButton;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.view_swap)
    RelativeLayout viewSwap;

    private int drawerLockMode = DrawerLayout.LOCK_MODE_UNLOCKED;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout. Every bound field is required, so a layout missing any of these ids fails here.
        ButterKnife.bind(this);

        setUpToolbar();
        // The subclass's mode is read first so that it replaces the UNLOCKED default before being
        // applied.
        applyDrawerLockMode();
        drawerLayout.setDrawerLockMode(drawerLockMode);
    }

    /**
     * Apply a drawer lock mode.
     */
    public void applyDrawerLockMode() {
        // This runs inside the subclass's super.onCreate call, so getIndex must not rely
        // on fields the subclass sets later in its own onCreate.
        drawerLockMode = getIndex();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // A task root started with NEW_TASK has no earlier screen in its task to return
                // to, so Up goes through navigateUpToHome, which targets HomeActivity, instead of plain
                // back.
                if (isNewTaskFlagSet() && isTaskRoot()) {
                    navigateUpToHome();
                } else {
                    onBackPressed();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private boolean isNewTaskFlagSet() {
        // The mask keeps only the NEW_TASK bit, so other flags on the intent do not affect the
        // test.
        return (getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == Intent.FLAG_ACTIVITY_NEW_TASK;
    }

    private void navigateUpToHome() {
        final Intent upIntent = new Intent(this, HomeActivity.class);
        TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    private void setUpToolbar() {
        installToolbar();
        configureActionBar();
    }

    private void installToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    public void configureActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * sets whether the appbarlayout will scroll off screen
     *
     * @param scrollFlag boolean
     */
    protected void setToolbarScrollable(boolean scrollFlag) {
        final AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();

        // True lets the app bar scroll off and come back on any downward scroll. Zero clears every
        // scroll flag and pins it.
        if (scrollFlag) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);

        } else {
            params.setScrollFlags(0);
        }
    }

    public void addTimeframeSelector() {
        // The view is inflated against viewSwap so it gets RelativeLayout params from the XML.
        // attachToRoot is false so that addView attaches it exactly once.
        View view = getLayoutInflater().inflate(R.layout.chart_timeframe_selector, viewSwap, false);
        viewSwap.addView(view);
    }
}
