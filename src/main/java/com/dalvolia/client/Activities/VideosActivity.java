package com.dalvolia.client.Activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.adobe.mobile.Config;
import com.dalvolia.client.Fragments.VideosFragment;
import com.dalvolia.client.Home.Navigator;
import com.dalvolia.client.R;
import com.dalvolia.client.adapters2.ParcelableStatePagerAdapter;
import com.comscore.Analytics;

/**
 * Videos screen from the menu: one page, the VideosFragment, which loads the video trays of the
 * videos config itself. The tab strip is hidden because there is a single page.
 */
public class VideosActivity extends MenuActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Navigator.getInstance().setTitle(R.string.menu_videos);
        Navigator.getInstance().selectMenuItem(R.id.menu_videos);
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
        loadTabs(new ParcelableStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return VideosFragment.newInstance(null);
            }
        }, View.GONE, false);
    }
}
