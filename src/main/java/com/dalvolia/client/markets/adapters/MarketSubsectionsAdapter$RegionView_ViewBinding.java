/*
 * Binds the three views of a MarketSubsectionsAdapter.RegionView from its inflated row through
 * ButterKnife, and clears them again on unbind. Each lookup is required, so a row layout missing
 * any of these ids fails as soon as the holder is built.
 */
package com.dalvolia.client.markets.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class MarketSubsectionsAdapter$RegionView_ViewBinding implements Unbinder {
    private MarketSubsectionsAdapter.RegionView target;

    public MarketSubsectionsAdapter$RegionView_ViewBinding(MarketSubsectionsAdapter.RegionView target, View source) {
        this.target = target;

        target.txtRegion = Utils.findRequiredViewAsType(source, R.id.txtRegion, "field 'txtRegion'", TextView.class);
        target.cardViewQuotes = Utils.findRequiredViewAsType(source, R.id.cardViewQuotes, "field 'cardViewQuotes'", CardView.class);
        target.recycleQuotes = Utils.findRequiredViewAsType(source, R.id.recycleQuotes, "field 'recycleQuotes'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MarketSubsectionsAdapter.RegionView target = this.target;
        // A second unbind throws, since the first one already dropped the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtRegion = null;
        target.cardViewQuotes = null;
        target.recycleQuotes = null;
    }
}
