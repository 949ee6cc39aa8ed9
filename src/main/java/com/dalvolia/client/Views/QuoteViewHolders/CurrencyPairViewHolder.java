/*
 * Binds one currency-pair quote row with five column helpers created once on the row's itemView.
 * The range and return columns share this holder's StringStore. bindPosition turns on headers,
 * chart mode and return labels only for position 0. On that row it applies the stored sort key to
 * the change column alone. bindQuote sets the click listener and fills each column from one
 * MarketQuote, passing its range-return data to the range and return columns.
 */
package com.dalvolia.client.Views.QuoteViewHolders;

import android.view.View;

import com.dalvolia.client.Interfaces.MarketQuote;
import com.dalvolia.client.Interfaces.StringStore;
import com.dalvolia.client.R;
import com.dalvolia.client.Views.BaseQuoteViewHolder;
import com.dalvolia.client.Views.QuoteColumnViews.ChangeColumn;
import com.dalvolia.client.Views.QuoteColumnViews.LatestPriceColumn;
import com.dalvolia.client.Views.QuoteColumnViews.RangeColumn;
import com.dalvolia.client.Views.QuoteColumnViews.ReturnColumn;
import com.dalvolia.client.Views.QuoteColumnViews.SymbolColumn;
import com.dalvolia.client.markets.items.SectionItem;

public class CurrencyPairViewHolder extends BaseQuoteViewHolder {
    private SymbolColumn symbolColumn;
    private LatestPriceColumn latestPriceColumn;
    private ChangeColumn changeColumn;
    private RangeColumn rangeColumn;
    private ReturnColumn returnColumn;
    private StringStore stringStore;

    public CurrencyPairViewHolder(View itemView, StringStore stringStore) {
        super(itemView);
        this.stringStore = stringStore;
        symbolColumn = new SymbolColumn(itemView);
        latestPriceColumn = new LatestPriceColumn(itemView);
        changeColumn = new ChangeColumn(itemView);
        // The shared store goes to the range and return columns; the others get only the view.
        rangeColumn = new RangeColumn(itemView,stringStore);
        returnColumn = new ReturnColumn(itemView, stringStore);
    }

    @Override
    public void bindPosition(final int position) {
        // isFirst is true only for position 0. Every later row passes false, which hides the
        // header state a recycled holder may still carry from row 0.
        boolean isFirst = position == 0;
        symbolColumn.setHeader(isFirst, R.string.currency_pair);
        latestPriceColumn.setHeaderVisible(isFirst);
        changeColumn.setHeaderVisibility(isFirst);

        rangeColumn.setChartMode(isFirst);
        returnColumn.setReturnsVisible(isFirst);

        if (isFirst) {
            String currentSort = stringStore.getCurrentSort();
            // set the initial state with the currentSort object;
            if (currentSort != null) {
                // Unlike the commodity, fund and index holders, this one sends the sort key only
                // to the change column; the symbol column gets no sort call.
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
        // The range and return columns each read the quote's range-return data, so both are bound
        // from the same quote.
        rangeColumn.bindRange(marketQuote, marketQuote.getRangeReturnData());
        returnColumn.bindReturn(marketQuote, marketQuote.getRangeReturnData());
    }

    @Override
    public void bind(SectionItem sectionItem) {
        // A non-MarketQuote item throws ClassCastException here.
        MarketQuote marketQuote = (MarketQuote) sectionItem;
        bindQuote(marketQuote);
    }
}
