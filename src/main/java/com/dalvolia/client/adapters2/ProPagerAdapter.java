/*
 * Pages over pro configurations, choosing for each tab between a native content fragment and a web
 * view, with the configuration's title as the tab label.
 */
package com.dalvolia.client.adapters2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalvolia.client.Fragments.ProFragment;
import com.dalvolia.client.Fragments.ProWebFragment;
import com.dalvolia.client.Models.ConfigurationTypes.ProConfiguration;

import java.util.List;

public class ProPagerAdapter<T extends ProConfiguration> extends ParcelableStatePagerAdapter<T> {

	public ProPagerAdapter(FragmentManager fm, List<T> objects) {
    	super(fm, objects);
    }
    @Override
    public Fragment getItem(int position) {
    	ProConfiguration config = itemAt(position);
        // A non-empty river URL selects ProFragment with the whole configuration; a null or empty
        // one falls back to ProWebFragment, which gets only the web view URL.
        if (config.getRiverContentURL() != null && !config.getRiverContentURL().isEmpty()) {
            return ProFragment.newInstance(itemAt(position));
        }
        else {
            return ProWebFragment.newInstance(config.getWebViewContentURL());
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return itemAt(position).getTitle();
    }
}
