/*
 * A plain spacer row for a markets section: the view gets the gray background at construction, and
 * bind draws nothing. The section name and the listener are kept, but the sorted securities passed
 * in are not stored.
 */
package com.dalvolia.client.markets.items;

import android.view.View;

import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.MarketsSecuritySorting;
import com.dalvolia.client.markets.adapters.MarketsSectionAdapter;

import java.util.ArrayList;

public class BackgroundViewHolder extends BaseSectionViewHolder {
    private MarketsSectionAdapter listener;
    private String header;

    public BackgroundViewHolder(View view, String section, ArrayList<MarketsSecuritySorting> sortedSecurities, MarketsSectionAdapter listener) {
        super(view);
        this.header = section;
        this.listener = listener;

        view.setBackgroundResource(R.color.gray_color);

    }

    @Override
    public void bind(SectionItem item) {

    }
}
