/*
 * Pages one franchise: getCount is fixed at one, and getItem builds a NewsDetailFragment for the
 * constructor's franchise whatever position is asked, with an empty tab title.
 */
package com.dalvolia.client.adapters2;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalvolia.client.Fragments.News.NewsDetailFragment;
import com.dalvolia.client.Models.Franchise;

public class FranchisePagerAdapter extends ParcelableStatePagerAdapter {

	private Franchise franchise;
	
    public FranchisePagerAdapter(FragmentManager fm, Franchise franchise) {
    	super(fm);
    	// The franchise must be non-null here, because its id is read for the log before the field
    	// is set.
    	Log.d("DetailNewsAdapter", "franchise id=" + franchise.getId());
    	this.franchise = franchise;
    }

    @Override
    public Fragment getItem(int i) {
        return NewsDetailFragment.newInstance(franchise);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
