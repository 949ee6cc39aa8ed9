/*
 * Points MenuPresenter's drawer layout, navigation view and toolbar at their views and nulls all
 * three on unbind. Since MenuPresenter binds against the activity, the activity's content view
 * must already hold all three ids, or the matching lookup throws IllegalStateException naming the
 * field.
 */
package com.dalvolia.client.Presenters;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;
import com.google.android.material.navigation.NavigationView;

public class MenuPresenter_ViewBinding implements Unbinder {
  private MenuPresenter target;

  public MenuPresenter_ViewBinding(MenuPresenter target, View source) {
    this.target = target;

    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    MenuPresenter target = this.target;
    // A second unbind fails here because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawerLayout = null;
    target.navigationView = null;
    target.toolbar = null;
  }
}
