package com.dalvolia.client.Home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalvolia.client.Interfaces.MvpdListener;
import com.dalvolia.client.adapters2.ParcelableStatePagerAdapter;

/**
 * The home screen's single page: the HomeFragment feed, whose provider sign-in requests go to the
 * given listener.
 */
public class HomePagerAdapter extends ParcelableStatePagerAdapter {

    private final MvpdListener mvpdListener;

    public HomePagerAdapter(FragmentManager fragmentManager, MvpdListener mvpdListener) {
        super(fragmentManager);
        this.mvpdListener = mvpdListener;
    }

    @Override
    public Fragment getItem(int position) {
        return HomeFragment.newInstance(mvpdListener);
    }
}
