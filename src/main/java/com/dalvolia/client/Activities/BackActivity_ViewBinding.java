/*
 * Wires BackActivity's view fields to the views under a root view and later clears them. The
 * constructor looks up seven ids in source and assigns each view to its field;
 * Utils.findRequiredView and findRequiredViewAsType throw if an id is absent or the view has the
 * wrong class, so a layout lacking any of these views fails at bind time. unbind drops the target
 * and nulls every field, and EditWatchlistActivity_ViewBinding extends this class, clearing its
 * own field before calling super.unbind.
 */
package com.dalvolia.client.Activities;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public class BackActivity_ViewBinding implements Unbinder {
    private BackActivity target;

    public BackActivity_ViewBinding(BackActivity target, View source) {
        this.target = target;

        target.viewPagerTabs = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPagerTabs'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
        target.fragmentContainer = Utils.findRequiredView(source, R.id.fragmentContainer, "field 'fragmentContainer'");
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.fab_image_button, "field 'floatingActionButton'", FloatingActionButton.class);
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        target.viewSwap = Utils.findRequiredViewAsType(source, R.id.view_swap, "field 'viewSwap'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        BackActivity target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPagerTabs = null;
        target.tabLayout = null;
        target.fragmentContainer = null;
        target.toolbar = null;
        target.floatingActionButton = null;
        target.drawerLayout = null;
        target.viewSwap = null;
    }
}
