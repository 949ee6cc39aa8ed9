/*
 * Shows one NewsFragment tab per news configuration, with each tab titled from its configuration;
 * the given list is copied into the base adapter's own list.
 */
package com.dalvolia.client.adapters2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalvolia.client.Fragments.News.NewsFragment;
import com.dalvolia.client.Models.ConfigurationTypes.NewsConfiguration;

import java.util.List;

public class NewsPagerAdapter<T extends NewsConfiguration> extends ParcelableStatePagerAdapter<T> {

	public NewsPagerAdapter(FragmentManager fm, List<T> objects) {
    	super(fm, objects);
    }
    @Override
    public Fragment getItem(int position) {
        return NewsFragment.newInstance(itemAt(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return itemAt(position).getTitle();
    }
}
