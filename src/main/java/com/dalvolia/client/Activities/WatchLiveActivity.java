package com.dalvolia.client.Activities;

import android.os.Bundle;
import android.view.View;

import com.dalvolia.client.Home.Navigator;
import com.dalvolia.client.R;

/**
 * The live TV screen, reached from the Watch Live selection, a live push or the provider picker.
 * It keeps the menu drawer (the menu finishes it when another section is picked). The
 * "chromecastingView" extra, or a cast session starting, switches it to its casting view (the
 * stream plays on the cast device and the pager is hidden) until the session ends.
 */
public class WatchLiveActivity extends MenuActivity {

    private boolean castingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        castingView = getIntent().getBooleanExtra("chromecastingView", false);
        applyCastingView();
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
    }

    private void applyCastingView() {
        viewPagerTabs.setVisibility(castingView ? View.GONE : View.VISIBLE);
    }
}
