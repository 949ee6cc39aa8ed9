/*
 * Pages over quote details that start empty and are added through addItem; each item supplies its
 * own fragment and title, and the base reports one page until an item is added.
 */
package com.dalvolia.client.adapters2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalvolia.client.Models.QuoteDetail;

public class QuoteDetailPagerAdapter<T extends QuoteDetail> extends ParcelableStatePagerAdapter<T> {

	public QuoteDetailPagerAdapter(FragmentManager fm) {
    	super(fm);
    }

    @Override
    public Fragment getItem(int position) {
    	QuoteDetail config = itemAt(position);
        return config.getQuoteDetailFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return itemAt(position).getTitle();
    }
}
