/*
 * Binds NewsFragment's swipe-refresh layout, recycler, progress bar, watchlists button, empty view
 * and its text view by id from the inflated layout, assigning them to the fragment's
 * package-visible fields. ButterKnife.bind in NewsFragment.onCreateView is what creates this
 * binding, and unbind reverses it.
 */
package com.dalvolia.client.Fragments.News;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class NewsFragment_ViewBinding implements Unbinder {
  private NewsFragment target;

  /**
   * Each lookup throws if the id is missing or the view has another type, so a layout change fails
   * here rather than as a later NullPointerException inside NewsFragment.
   */
  public NewsFragment_ViewBinding(NewsFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.newsRecyclerView = Utils.findRequiredViewAsType(source, R.id.news_recycler, "field 'newsRecyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.gotoWatchlists = Utils.findRequiredViewAsType(source, R.id.go_to_watchlists, "field 'gotoWatchlists'", Button.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", LinearLayout.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.emptyTextView, "field 'emptyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    NewsFragment target = this.target;
    // A second unbind throws because the first cleared target; nulling the fields stops the
    // fragment from holding the views after unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.newsRecyclerView = null;
    target.progressBar = null;
    target.gotoWatchlists = null;
    target.emptyView = null;
    target.emptyTextView = null;
  }
}
