/*
 * Pager adapter for the special reports tabs: each position makes a new SpecialReportsFragment for
 * that report item, and the tab title is the item's raw title. The item list is handed to the
 * superclass and also kept here for lookup.
 */
package com.dalvolia.client.SpecialReports;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalvolia.client.Models.SpecialReports;
import com.dalvolia.client.adapters2.ParcelableStatePagerAdapter;

import java.util.ArrayList;

public class SpecialReportsPagerAdapter extends ParcelableStatePagerAdapter {
    ArrayList<SpecialReports.Item> items;

    public SpecialReportsPagerAdapter(FragmentManager fm, ArrayList<SpecialReports.Item> items) {
        super(fm, items);
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        return SpecialReportsFragment.newInstance(items.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getTitle();
    }
}
