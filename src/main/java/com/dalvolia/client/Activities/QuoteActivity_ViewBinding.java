/*
 * Fills the quote screen's app bar, floating button, view pager, tab layout and drawer fields from
 * the given root view, and nulls them on unbind. The fields are written straight into the target,
 * so they must be accessible from this package.
 */
package com.dalvolia.client.Activities;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public class QuoteActivity_ViewBinding implements Unbinder {
  private QuoteActivity target;

  public QuoteActivity_ViewBinding(QuoteActivity target, View source) {
    this.target = target;

    // Each lookup fails when the id is missing from source or the view is not of the requested
    // class, so the layout must contain all five views.
    target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.fab_image_button, "field 'floatingActionButton'", FloatingActionButton.class);
    target.viewPagerTabs = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPagerTabs'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
  }

  @Override
  public void unbind() {
    QuoteActivity target = this.target;
    // A second call throws, because the target reference was already dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the target's references to the views, so the activity no longer
    // holds the view tree after unbinding.
    target.appBar = null;
    target.floatingActionButton = null;
    target.viewPagerTabs = null;
    target.tabLayout = null;
    target.drawerLayout = null;
  }
}
