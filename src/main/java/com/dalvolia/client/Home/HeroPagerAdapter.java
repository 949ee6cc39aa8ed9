package com.dalvolia.client.Home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.dalvolia.client.Models.Franchise;

import java.util.ArrayList;

/**
 * Pages of a hero card. Page 0 shows the first franchise as the hero with the next three as a
 * row; every later page shows two rows of three. A row is only shown when the list holds at least
 * its end's count of items, as in HeroCardImageFragment.
 */
public class HeroPagerAdapter extends FragmentStatePagerAdapter {

    private final int cardType;
    private ArrayList<Franchise> franchises = new ArrayList<>();

    public HeroPagerAdapter(FragmentManager fragmentManager, int cardType) {
        super(fragmentManager);
        this.cardType = cardType;
    }

    public void setFranchises(ArrayList<Franchise> franchises) {
        this.franchises = franchises;
        notifyDataSetChanged();
    }

    /**
     * Items of headline row {@code row}: row 0 is items 1-3, row 1 items 4-6, and so on; null when
     * the list is too short.
     */
    private ArrayList<Franchise> row(int row) {
        int start = row * 3 + 1;
        int end = start + 3;
        if (franchises.size() < end) {
            return null;
        }
        return new ArrayList<>(franchises.subList(start, end));
    }

    @Override
    public int getCount() {
        if (franchises.isEmpty()) {
            return 0;
        }
        int pages = 1;
        while (row(pages * 2 - 1) != null) {
            pages++;
        }
        return pages;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return HeroCardImageFragment.newInstance(cardType, franchises.get(0), franchises);
        }
        return HeroCardImageFragment.newInstance(cardType, row(position * 2 - 1), row(position * 2));
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt when the franchises change.
        return PagerAdapter.POSITION_NONE;
    }
}
