/*
 * Drives three fixed live tabs. Titles are read once from string resources in the constructor, and
 * each page is a WatchLiveSelectionFragment that gets the shared MvpdListener.
 */
package com.dalvolia.client.adapters2;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalvolia.client.Fragments.WatchLiveSelectionFragment;
import com.dalvolia.client.Interfaces.MvpdListener;
import com.dalvolia.client.R;

public class LivePagerAdapter extends ParcelableStatePagerAdapter {
    final int tabCount = 3;

    private String titles[];
    private Context context;
    private MvpdListener listener;

    public LivePagerAdapter(FragmentManager fm, Context context, MvpdListener listener) {
        super(fm);
        this.context = context;
        this.listener = listener;
        // The order here must match the tab positions, and the array length must equal tabCount,
        // because getPageTitle indexes this array directly.
        titles = new String[]{context.getResources().getString(R.string.live_tv_tab),
                context.getResources().getString(R.string.live_audio_tab),
                context.getResources().getString(R.string.live_pro_tv_tab)};
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment numbers tabs from one: position 0 becomes 1 and position 2 becomes 3.
        return WatchLiveSelectionFragment.newInstance(position + 1, this.listener);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
