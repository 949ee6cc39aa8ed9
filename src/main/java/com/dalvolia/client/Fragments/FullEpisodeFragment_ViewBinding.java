/*
 * Finds the three views that FullEpisodeFragment binds, assigns them to its package-private
 * fields, and sets them back to null in unbind.
 */
package com.dalvolia.client.Fragments;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class FullEpisodeFragment_ViewBinding implements Unbinder {
  private FullEpisodeFragment target;

  public FullEpisodeFragment_ViewBinding(FullEpisodeFragment target, View source) {
    this.target = target;

    // Each lookup throws with the field name if the id is absent or the view has another type, so
    // a layout mismatch fails at bind time.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.episodeRecyclerView = Utils.findRequiredViewAsType(source, R.id.news_recycler, "field 'episodeRecyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FullEpisodeFragment target = this.target;
    // Clearing target first makes unbind single-use; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.episodeRecyclerView = null;
    target.progressBar = null;
  }
}
