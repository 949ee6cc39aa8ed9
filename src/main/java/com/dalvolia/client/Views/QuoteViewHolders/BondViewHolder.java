/*
 * Binds one bond quote row using five column helpers, all built once on the row's itemView and
 * refilled each time the holder is reused. bindPosition toggles every column header for position 0
 * only. On that row alone it reads the current sort key from the shared StringStore and marks the
 * symbol, latest-price and change columns with it. bindQuote, reached directly or through bind,
 * attaches the base class's click listener and passes the same MarketQuote to each column.
 */
package com.dalvolia.client.Views.QuoteViewHolders;

import android.view.View;

import com.dalvolia.client.Interfaces.MarketQuote;
import com.dalvolia.client.Interfaces.StringStore;
import com.dalvolia.client.R;
import com.dalvolia.client.Views.BaseQuoteViewHolder;
import com.dalvolia.client.Views.QuoteColumnViews.BondPriceChangeColumn;
import com.dalvolia.client.Views.QuoteColumnViews.BondPriceColumn;
import com.dalvolia.client.Views.QuoteColumnViews.ChangeColumn;
import com.dalvolia.client.Views.QuoteColumnViews.LatestPriceColumn;
import com.dalvolia.client.Views.QuoteColumnViews.SymbolColumn;
import com.dalvolia.client.markets.items.SectionItem;

public class BondViewHolder extends BaseQuoteViewHolder {
    private SymbolColumn symbolColumn;
    private LatestPriceColumn latestPriceColumn;
    private ChangeColumn changeColumn;
    private BondPriceColumn bondPriceColumn;
    private BondPriceChangeColumn bondPriceChangeColumn;
    /**
     * Only read here, and only on the first row, to get the current sort key.
     */
    private StringStore stringStore;

    public BondViewHolder(View itemView, StringStore stringStore) {
        super(itemView);
        this.stringStore = stringStore;
        symbolColumn = new SymbolColumn(itemView);
        latestPriceColumn = new LatestPriceColumn(itemView);
        changeColumn = new ChangeColumn(itemView);
        bondPriceColumn = new BondPriceColumn(itemView);
        bondPriceChangeColumn = new BondPriceChangeColumn(itemView);
    }

    @Override
    public void bindPosition(final int position) {
        // Row 0 doubles as the header row. For position 0 every header setter gets true, and for
        // position 7 every one gets false, so a recycled holder that moves off row 0 has its
        // headers turned off again.
        boolean isFirst = position == 0;
        symbolColumn.setHeader(isFirst, R.string.symbol);
        // The latest-price and change columns get the yield and yield-change labels instead of the
        // defaults the other quote holders use.
        latestPriceColumn.setHeaderVisible(isFirst, R.string.yield);
        changeColumn.setHeaderVisibility(isFirst, R.string.yield_change);
        bondPriceColumn.setHeaderVisibility(isFirst);
        bondPriceChangeColumn.setHeaderVisibility(isFirst);

        if (isFirst){
            String currentSort = stringStore.getCurrentSort();
            // set the initial state with the currentSort object;
            if(currentSort != null){
                // Only these three columns receive the sort key; the two bond-price columns never
                // get a sort call.
                symbolColumn.applySorting(currentSort);
                latestPriceColumn.updateSortArrow(currentSort);
                changeColumn.updateSortIndicator(currentSort);
            }
        }
    }

    @Override
    public void bindQuote(final MarketQuote marketQuote) {
        itemView.setOnClickListener(createClickListener(marketQuote));
        symbolColumn.bindSymbol(marketQuote);
        latestPriceColumn.bindPrice(marketQuote);
        changeColumn.bindChange(marketQuote);
        // This runs on every bind, after bindChange, so a bond row always ends with the change
        // column's percent hidden, whatever this recycled holder showed before.
        changeColumn.setPercentVisible(false);
        bondPriceColumn.bindPrice(marketQuote);
        bondPriceChangeColumn.bindChange(marketQuote);
    }

    @Override
    public void bind(SectionItem sectionItem) {
        // A SectionItem that is not a MarketQuote throws ClassCastException here, before any
        // column is touched.
        MarketQuote marketQuote = (MarketQuote) sectionItem;
        bindQuote(marketQuote);
    }
}
