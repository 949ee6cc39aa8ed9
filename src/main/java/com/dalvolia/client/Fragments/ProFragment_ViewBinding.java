/*
 * Binds ProFragment's three @BindView fields to views in the inflated layout by id, and clears
 * them again on unbind.
 */
package com.dalvolia.client.Fragments;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class ProFragment_ViewBinding implements Unbinder {
  private ProFragment target;

  public ProFragment_ViewBinding(ProFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the view is missing or has another
    // type, so a layout change shows up at bind time.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.newsRecyclerView = Utils.findRequiredViewAsType(source, R.id.news_recycler, "field 'newsRecyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  /**
   * Clears the target first, so a second unbind throws instead of silently clearing again.
   */
  @Override
  public void unbind() {
    ProFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.newsRecyclerView = null;
    target.progressBar = null;
  }
}
