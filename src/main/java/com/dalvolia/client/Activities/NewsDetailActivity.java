/*
 * Shows one franchise, passed in as a Parcelable extra, in a view pager whose adapter is built
 * from it, with the tab strip hidden, the drawer locked shut and a share icon on the floating
 * button. An optional surf token from the launching intent is kept and returned by getAuthToken.
 * Static fields publish the latest instance and whether an instance is between onStart and onStop,
 * and analytics lifecycle calls bracket each resume and pause.
 */
package com.dalvolia.client.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.drawerlayout.widget.DrawerLayout;

import com.adobe.mobile.Config;
import com.apptentive.android.sdk.Apptentive;
import com.dalvolia.client.Models.Franchise;
import com.dalvolia.client.R;
import com.dalvolia.client.adapters2.FranchisePagerAdapter;
import com.comscore.Analytics;
import com.google.android.material.tabs.TabLayout;

import org.apache.commons.lang3.StringEscapeUtils;

public class NewsDetailActivity extends BackActivity {

    /**
     * Holds the latest created detail screen; onDestroy clears it only if it still points at that
     * screen.
     */
    public static BackActivity instance;
    /**
     * Set true in onStart and false in onStop; the field is static, so all instances share it.
     */
    public static boolean isVisible = false;

    private String surfToken = "";
    private Franchise franchise = null;

    public static Intent createIntent(Context context, Franchise franchise) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        // The cast requires Franchise to be Parcelable, and the "newsLookUpTag" key must match the
        // one read in onCreate.
        intent.putExtra("newsLookUpTag", (Parcelable) franchise);
        return intent;
    }

    public static Intent createIntent(Context context, Franchise franchise, String surfToken) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("newsLookUpTag", (Parcelable) franchise);
        intent.putExtra("proSurfToken", surfToken);
        return intent;
    }

    /**
     * Returns the instance field, which is null when no detail screen is alive.
     */
    public static BackActivity isClearTopFlagSet() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("NewsDetailActivity", "onCreate");
        super.onCreate(savedInstanceState);
        instance = this;
        viewPagerTabs.setVisibility(TabLayout.VISIBLE);
        tabLayout.setVisibility(TabLayout.GONE);
        // Extras are read before setUpToolbar because the pager adapter is built from
        // this.franchise; without extras the franchise stays null and the token stays empty, while
        // an intent lacking proSurfToken sets surfToken to null.
        if(getIntent() != null && getIntent().getExtras() != null) {
            this.franchise = getIntent().getExtras().getParcelable("newsLookUpTag");
            this.surfToken = getIntent().getExtras().getString("proSurfToken");
        }

        setUpToolbar();
        final Drawable shareIcon;

        // The theme-aware getDrawable overload is only available from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            shareIcon = getResources().getDrawable(R.drawable.ic_share_white_24dp, getTheme());
        } else {

            shareIcon = getResources().getDrawable(R.drawable.ic_share_white_24dp);
        }

        floatingActionButton.setImageDrawable(shareIcon);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public int getIndex() {
        return 1;
    }

    @Override
    public void onStart(){
        super.onStart();
        isVisible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isVisible = false;
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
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

    private void setUpToolbar() {
        FranchisePagerAdapter franchisePagerAdapter = new FranchisePagerAdapter(getSupportFragmentManager(), this.franchise);
        viewPagerTabs.setAdapter(franchisePagerAdapter);
        tabLayout.setupWithViewPager(viewPagerTabs);
    }

    public String getAuthToken() {
        return this.surfToken;
    }

    public void setToolbarTitle(String title) {
        toolbar.setTitleTextAppearance(this, R.style.ToolbarTitle);
        // Turns HTML entities into characters, so "Q&amp;A" becomes "Q&A".
        String newTitle = StringEscapeUtils.unescapeHtml4(title);
        toolbar.setTitle(newTitle);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fires on every focus gain, so returning from a dialog or another app logs the event
        // again.
        if (hasFocus) {
            Apptentive.engage(this, "opened_news_article");
            Log.d("NewsDetailActivity", "Apptentive: engaged opened_news_article");
        }
    }
}
