/*
 * Fills MenuActivity's six view fields (toolbar, tabs, pager, coordinator, floating action button
 * and swap container) from a root view by resource id, and unbind() sets them back to null.
 * Because the target parameter is typed MenuActivity, any subclass instance can be passed in. A
 * missing id or a view of the wrong class makes the constructor throw.
 */
package com.dalvolia.client.Activities;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.CustomViewPager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public class MenuActivity_ViewBinding implements Unbinder {
  private MenuActivity target;

  public MenuActivity_ViewBinding(MenuActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    // The view with this id must be a CustomViewPager or a subclass of it, or the type check
    // throws; MenuActivity calls setPagingEnabled on it.
    target.viewPagerTabs = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPagerTabs'", CustomViewPager.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.fab_image_button, "field 'floatingActionButton'", FloatingActionButton.class);
    target.viewSwap = Utils.findRequiredViewAsType(source, R.id.view_swap, "field 'viewSwap'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MenuActivity target = this.target;
    // As in the other binding, clearing target first makes a repeated unbind throw rather than run
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting every field to null drops the activity's references to the layout's views once it is
    // unbound.
    target.toolbar = null;
    target.tabLayout = null;
    target.viewPagerTabs = null;
    target.coordinatorLayout = null;
    target.floatingActionButton = null;
    target.viewSwap = null;
  }
}
