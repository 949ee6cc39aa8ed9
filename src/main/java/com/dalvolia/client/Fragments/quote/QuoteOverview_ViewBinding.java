/*
 * Binds QuoteOverview's RecyclerView and SwipeRefreshLayout fields for ButterKnife by required id
 * lookup, and unbind sets both fields back to null.
 */
package com.dalvolia.client.Fragments.quote;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class QuoteOverview_ViewBinding implements Unbinder {
  private QuoteOverview target;

  public QuoteOverview_ViewBinding(QuoteOverview target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type.
    target.quoteOverViewRecylerView = Utils.findRequiredViewAsType(source, R.id.quote_overview_recycler, "field 'quoteOverViewRecylerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    QuoteOverview target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.quoteOverViewRecylerView = null;
    target.swipeRefreshLayout = null;
  }
}
