/*
 * Binds MarketFragment's progress bar, recycler list and swipe-refresh fields by looking each up
 * by id in a source view and casting it to its type, and nulls them again on unbind. The
 * constructor fills the fields; unbind can run only once per binding.
 */
package com.dalvolia.client.markets;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class MarketFragment_ViewBinding implements Unbinder {
  private MarketFragment target;

  public MarketFragment_ViewBinding(MarketFragment target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.marketLayout = Utils.findRequiredViewAsType(source, R.id.marketLayout, "field 'marketLayout'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MarketFragment target = this.target;
    // The target reference is nulled on the first unbind, so a second call throws here instead of
    // silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.marketLayout = null;
    target.swipeRefreshLayout = null;
  }
}
