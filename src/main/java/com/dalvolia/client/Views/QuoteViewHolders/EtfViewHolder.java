/*
 * Binds one ETF quote row across six column helpers, including volume, built once on the row's
 * itemView. bindPosition enables headers, chart mode and return labels only on position 0, and
 * there it applies the stored sort key to the symbol, change and volume columns. bindQuote first
 * fills every column from the regular MarketQuote. Only when the quote asks for expanded hours and
 * the app-wide extended-hours setting is on does it then pass the quote's ExtendedMarketQuote to
 * the price, change and volume columns. Those extended values are therefore applied after the
 * regular ones.
 */
package com.dalvolia.client.Views.QuoteViewHolders;

import android.view.View;

import com.dalvolia.client.Interfaces.MarketQuote;
import com.dalvolia.client.Interfaces.StringStore;
import com.dalvolia.client.Models.QuoteTypes.ExtendedMarketQuote;
import com.dalvolia.client.Models.QuoteTypes.Stock;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppSettings;
import com.dalvolia.client.Views.BaseQuoteViewHolder;
import com.dalvolia.client.Views.QuoteColumnViews.ChangeColumn;
import com.dalvolia.client.Views.QuoteColumnViews.LatestPriceColumn;
import com.dalvolia.client.Views.QuoteColumnViews.RangeColumn;
import com.dalvolia.client.Views.QuoteColumnViews.ReturnColumn;
import com.dalvolia.client.Views.QuoteColumnViews.SymbolColumn;
import com.dalvolia.client.Views.QuoteColumnViews.VolumeColumn;
import com.dalvolia.client.markets.items.SectionItem;

public class EtfViewHolder extends BaseQuoteViewHolder {
    private SymbolColumn symbolColumn;
    private LatestPriceColumn latestPriceColumn;
    private ChangeColumn changeColumn;
    private VolumeColumn volumeColumn;
    private RangeColumn rangeColumn;
    /**
     * Like rangeColumn, this column is built with the shared StringStore.
     */
    private ReturnColumn returnColumn;
    private StringStore stringStore;

    public EtfViewHolder(View itemView, StringStore stringStore) {
        super(itemView);
        this.stringStore = stringStore;
        symbolColumn = new SymbolColumn(itemView);
        latestPriceColumn = new LatestPriceColumn(itemView);
        changeColumn = new ChangeColumn(itemView);
        volumeColumn = new VolumeColumn(itemView);
        rangeColumn = new RangeColumn(itemView, stringStore);
        returnColumn = new ReturnColumn(itemView, stringStore);
    }

    @Override
    public void bindPosition(final int position) {
        boolean isFirst = position == 0;

        symbolColumn.setHeader(isFirst, R.string.etf);
        latestPriceColumn.setHeaderVisible(isFirst);
        changeColumn.setHeaderVisibility(isFirst);
        // The volume header follows the same row-0 rule as the other headers.
        volumeColumn.setHeader(isFirst);
        rangeColumn.setChartMode(isFirst);
        returnColumn.setReturnsVisible(isFirst);

        if (isFirst) {
            String currentSort = stringStore.getCurrentSort();
            // set the initial state with the currentSort object;
            if (currentSort != null) {
                symbolColumn.applySorting(currentSort);
                changeColumn.updateSortIndicator(currentSort);
                // The latest-price column is the only header-bearing column that gets no sort call
                // here.
                volumeColumn.applySorting(currentSort);
            }
        }
    }

    @Override
    public void bindQuote(final MarketQuote marketQuote) {
        itemView.setOnClickListener(createClickListener(marketQuote));
        symbolColumn.bindSymbol(marketQuote);
        latestPriceColumn.bindPrice(marketQuote);
        changeColumn.bindChange(marketQuote);
        volumeColumn.bindVolume(marketQuote);
        rangeColumn.bindRange(marketQuote, marketQuote.getRangeReturnData());
        returnColumn.bindReturn(marketQuote, marketQuote.getRangeReturnData());
        // Both conditions must hold: the quote's own flag and the global setting. If the flag is
        // true but the setting is off, the row keeps only the regular values bound above.
        if (marketQuote.isShowExpandedHours() && AppSettings.getInstance().isExtendedHoursEnabled()) {
            // This cast requires any quote flagged for expanded hours to be a Stock; any other
            // MarketQuote throws ClassCastException here.
            final ExtendedMarketQuote extendedQuote = ((Stock)marketQuote).getExtendedMarketQuote();
            // These three calls come after the regular binds, so the extended values are the last
            // ones set on these columns.
            latestPriceColumn.showExtendedHours(extendedQuote);
            changeColumn.bindExtendedQuote(extendedQuote);
            volumeColumn.bindExtendedVolume(extendedQuote);
        }
    }

    @Override
    public void bind(SectionItem sectionItem) {
        // A non-MarketQuote item throws ClassCastException here.
        MarketQuote marketQuote = (MarketQuote) sectionItem;
        bindQuote(marketQuote);
    }
}
