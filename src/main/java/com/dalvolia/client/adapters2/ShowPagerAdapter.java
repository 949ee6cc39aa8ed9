/*
 * Builds show tabs from a list of ShowPage items, picking the fragment from each item's type and
 * passing the MvpdListener only to the full episode view.
 */
package com.dalvolia.client.adapters2;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalvolia.client.Fragments.FeaturedVideosFragment;
import com.dalvolia.client.Fragments.FullEpisodeFragment;
import com.dalvolia.client.Interfaces.MvpdListener;
import com.dalvolia.client.Models.ConfigurationTypes.ShowPage;

import java.util.List;

public class ShowPagerAdapter<T extends ShowPage> extends ParcelableStatePagerAdapter<T>{

    private Context context;

    private MvpdListener listener;

    public ShowPagerAdapter(Context context, FragmentManager fm, List<T> objects, MvpdListener listener) {
        super(fm, objects);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {

        // Type 0 maps to full episodes and type 1 to featured videos; any other type reaches the
        // null return below.
        if (itemAt(position).getType() == 0) {
            return FullEpisodeFragment.newInstance(itemAt(position), listener);
        }
        else if (itemAt(position).getType() == 1) {
            return FeaturedVideosFragment.newInstance(itemAt(position));
        }

        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return itemAt(position).getTitle();
    }
}
