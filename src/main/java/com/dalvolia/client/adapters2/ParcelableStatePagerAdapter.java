/*
 * Base for the pager adapters that page over a list of Parcelable items. The constructors and
 * addItem set the page count from the item list's size. saveState adds the list to the bundle the
 * framework produces, and restoreState reads it back. Fragments that are currently instantiated
 * are tracked by position, so callers can reach a live page through getFragment.
 */
package com.dalvolia.client.adapters2;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ParcelableStatePagerAdapter<T extends Parcelable> extends FragmentStatePagerAdapter {

    private ArrayList<T> items = new ArrayList<>() ;

    public ParcelableStatePagerAdapter(FragmentManager fragmentManager){
        super(fragmentManager);
    }

    /**
     * The list passed here is kept as is, not copied, so later changes by the caller show in the
     * adapter; an argument whose static type is ArrayList, as in WatchlistPagerAdapter, selects
     * this overload.
     */
    public ParcelableStatePagerAdapter(FragmentManager fragmentManager, ArrayList<T> objects){
        super(fragmentManager);
        items = objects;
        count = items.size();
    }

    public ParcelableStatePagerAdapter(FragmentManager fragmentManager, List<T> objects){
        super(fragmentManager);
        items.clear();
        items.addAll(objects);
        count = items.size();
    }

    public void addItem(T object) {
        items.add(object);
        count = items.size();
    }

    SparseArray<Fragment> fragments = new SparseArray<>();

    @Override
    public Parcelable saveState() {
        Bundle bundle = (Bundle) super.saveState();
        if (bundle != null) {
            bundle.putParcelableArrayList("objectsTag", items);
        }
        return bundle;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
        Bundle bundle = (Bundle) state;
        if (bundle != null && bundle.containsKey("objectsTag")) {
            items = bundle.getParcelableArrayList("objectsTag");
        }
    }

    /**
     * Starts at one, so an adapter built without items reports a single page until addItem sets
     * the real size.
     */
    private int count = 1;
    @Override
    public int getCount() {
        return count;
    }

    /**
     * Positions past the end fall back to the first item: with three items, position 5 returns
     * item 0.
     */
    protected T itemAt (int position) {

        return (position < items.size()) ? items.get(position) : items.get(0)  ;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try{
            fragments.remove(position);
        } catch(Exception e) { e.printStackTrace(); }
        super.destroyItem(container, position, object);
    }

    public Fragment getFragment(int position){
        return fragments.get(position);
    }

}
