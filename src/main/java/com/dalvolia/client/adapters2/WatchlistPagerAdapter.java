/*
 * Shows one WatchlistFragment per watchlist, titled with the list's name. The ArrayList goes to
 * the base as is, so the adapter reads the caller's list rather than a copy.
 */
package com.dalvolia.client.adapters2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.Watchlist.WatchlistFragment;

import java.util.ArrayList;

public class WatchlistPagerAdapter<T extends Watchlist> extends ParcelableStatePagerAdapter<T> {

    public WatchlistPagerAdapter(FragmentManager fm, ArrayList<T> watchlists) {
        super(fm, watchlists);
    }

    @Override
    public Fragment getItem(int i) {
        return WatchlistFragment.newInstance(itemAt(i));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return itemAt(position).getListName();
    }
}
