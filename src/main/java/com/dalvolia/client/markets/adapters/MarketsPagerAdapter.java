/*
 * Pages through a list of Markets configurations, building a MarketFragment for each position and
 * titling each tab with that market's title. The list is held by ParcelableStatePagerAdapter and
 * read through its itemAt.
 */
package com.dalvolia.client.markets.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalvolia.client.Models.ConfigurationTypes.Markets;
import com.dalvolia.client.adapters2.ParcelableStatePagerAdapter;
import com.dalvolia.client.markets.MarketFragment;

import java.util.List;

public class MarketsPagerAdapter<T extends Markets> extends ParcelableStatePagerAdapter<T> {

    public MarketsPagerAdapter(FragmentManager fragManager, List<T> markets) {
        super(fragManager, markets);
    }

    @Override
    public Fragment getItem(int position) {
        return MarketFragment.newInstance(itemAt(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return itemAt(position).getTitle();
    }
}
