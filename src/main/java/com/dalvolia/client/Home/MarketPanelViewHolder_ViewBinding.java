/*
 * Binds the five views of a markets panel card by id into the holder's package-private fields,
 * failing with an error message naming the field when a required view is missing or of the wrong
 * type.
 */
package com.dalvolia.client.Home;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class MarketPanelViewHolder_ViewBinding implements Unbinder {
    private MarketPanelViewHolder target;

    /**
     * Runs when the holder's constructor calls ButterKnife.bind, so the fields are set before the
     * holder is used.
     */
    public MarketPanelViewHolder_ViewBinding(MarketPanelViewHolder target, View source) {
        this.target = target;

        target.headline = Utils.findRequiredViewAsType(source, R.id.market_panel_news_headline, "field 'headline'", TextView.class);
        target.cardHeader = Utils.findRequiredViewAsType(source, R.id.card_header, "field 'cardHeader'", TextView.class);
        target.firstIndexColor = Utils.findRequiredViewAsType(source, R.id.first_index_color, "field 'firstIndexColor'", CardView.class);
        target.secondIndexColor = Utils.findRequiredViewAsType(source, R.id.second_index_color, "field 'secondIndexColor'", CardView.class);
        target.thirdIndexColor = Utils.findRequiredViewAsType(source, R.id.third_index_color, "field 'thirdIndexColor'", CardView.class);
    }

    @Override
    public void unbind() {
        // A second call throws IllegalStateException, because the first clears the target
        // reference; the holder's view fields are then null.
        MarketPanelViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headline = null;
        target.cardHeader = null;
        target.firstIndexColor = null;
        target.secondIndexColor = null;
        target.thirdIndexColor = null;
    }
}
