/*
 * Supplies the pages of a ViewPager, each a single-panel MarketsPanelFragment. The page count is a
 * fixed constant, not the size of the panel list, and getItem wraps the position so that every
 * index maps back onto one of the supplied panels.
 */
package com.dalvolia.client.Home;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dalvolia.client.Interfaces.IPanel;
import com.dalvolia.client.Utilities.AppConstants;

import java.util.List;

public class MarketsPagerAdapter extends FragmentStatePagerAdapter {

    private List<IPanel> panels;
    private Context context;

    public MarketsPagerAdapter(Context context, FragmentManager fragmentManager, List<IPanel> panels) {
        super(fragmentManager);
        this.panels = panels;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // With 3 panels, positions 0, 3 and 6 all show panels.get(0); an empty list makes this
        // modulo throw ArithmeticException.
        position = position % panels.size();
        return MarketsPanelFragment.newInstance(panels.get(position));
    }

    @Override
    public int getCount() {
        return AppConstants.PAGER_PAGE_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are 1-based: position 0 gives "OBJECT 1".
        return "OBJECT " + (position + 1);
    }
}
