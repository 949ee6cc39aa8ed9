package com.dalvolia.client.Home;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.R;

/**
 * A ViewHolder in the RecyclerView that displays the Markets panel.
 */
public class MarketPanelViewHolder extends  RecyclerView.ViewHolder {
    /**
     * The headline.
     */
    @BindView(R.id.market_panel_news_headline)
    TextView headline;
    /**
     * The card header.
     */
    @BindView(R.id.card_header)
    TextView cardHeader;
    /**
     * The first index color.
     */
    @BindView(R.id.first_index_color)
    CardView firstIndexColor;

    /**
     * The second index color.
     */
    @BindView(R.id.second_index_color)
    CardView secondIndexColor;

    /**
     * The third index color.
     */
    @BindView(R.id.third_index_color)
    CardView thirdIndexColor;

    /**
     * Instantiates a new Market panel view holder.
     */
    protected MarketPanelViewHolder(View itemView) {
        // The fields are package-private and are assigned by MarketPanelViewHolder_ViewBinding in
        // this package, which ButterKnife.bind runs.
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
