/*
 * Binds one security quote row across six column helpers, including volume, which initColumns
 * builds once on the row's itemView. bindPosition shows headers, chart mode and return labels only
 * on position 0, and there it applies the stored sort key to the symbol, change and volume
 * columns. bindQuote attaches the click listener and then treats a Quote with isValid false
 * specially: it highlights the symbol and makes the row unclickable. It then binds every column
 * and, only when both the quote's flag and the app setting allow it, overlays a non-null
 * ExtendedMarketQuote on the price, change and volume columns.
 */
package com.dalvolia.client.Views.QuoteViewHolders;

import android.view.View;

import com.dalvolia.client.Interfaces.MarketQuote;
import com.dalvolia.client.Interfaces.StringStore;
import com.dalvolia.client.Models.Quote;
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

public class SecurityViewHolder extends BaseQuoteViewHolder {
    private SymbolColumn symbolColumn;
    private LatestPriceColumn latestPriceColumn;
    private ChangeColumn changeColumn;
    private VolumeColumn volumeColumn;
    private RangeColumn rangeColumn;
    private ReturnColumn returnColumn;
    /**
     * The label given to the latest-price header on row 0. Nothing in this class reassigns it, so
     * it stays last_price.
     */
    private int labelResId = R.string.last_price;
    private StringStore stringStore;

    public SecurityViewHolder(final View itemView, StringStore stringStore) {
        super(itemView);
        this.stringStore = stringStore;
        // The store must be assigned before this call, because initColumns passes it to the range
        // and return columns; calling it first would hand them null.
        initColumns();
    }

    private void initColumns() {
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
        symbolColumn.setHeader(isFirst, R.string.security);
        // Unlike other holders, the label here comes from labelResId rather than a literal
        // resource.
        latestPriceColumn.setHeaderVisible(isFirst, labelResId);
        changeColumn.setHeaderVisibility(isFirst);
        volumeColumn.setHeader(isFirst);
        rangeColumn.setChartMode(isFirst);
        returnColumn.setReturnsVisible(isFirst);
        if (isFirst) {
            String currentSort = stringStore.getCurrentSort();
            if (currentSort != null) {
                symbolColumn.applySorting(currentSort);
                changeColumn.updateSortIndicator(currentSort);
                volumeColumn.applySorting(currentSort);
            }
        }
    }

    @Override
    public void bindQuote(final MarketQuote marketQuote) {
        // This must come before the validity check. Setting a click listener makes an Android view
        // clickable, so the setClickable(false) below would be undone if the order were reversed.
        // For valid quotes, this call is what makes the row clickable again.
        this.itemView.setOnClickListener(createClickListener(marketQuote));

        // invalid quotes are highlighted and cannot be opened
        if (marketQuote instanceof Quote) {
            if (!((Quote) marketQuote).isValid) {
                this.symbolColumn.highlight();
                this.itemView.setClickable(false);
            } else {
                this.symbolColumn.unhighlight();
            }
        }

        this.symbolColumn.bindSymbol(marketQuote);
        this.latestPriceColumn.bindPrice(marketQuote);
        this.changeColumn.bindChange(marketQuote);
        this.volumeColumn.bindVolume(marketQuote);
        this.rangeColumn.bindRange(marketQuote, marketQuote.getRangeReturnData());
        this.returnColumn.bindReturn(marketQuote, marketQuote.getRangeReturnData());

        // Both the quote's flag and the app-wide setting must be on. With either off, only the
        // regular values above are shown.
        if (marketQuote.isShowExpandedHours() && AppSettings.getInstance().isExtendedHoursEnabled()) {
            // Any quote flagged for expanded hours must be a Stock, or this cast throws
            // ClassCastException.
            final Stock stock = (Stock) marketQuote;
            // A null extended quote leaves the regular values in place, with no overlay calls
            // made.
            if (stock.getExtendedMarketQuote() != null) {
                final ExtendedMarketQuote extendedQuote = stock.getExtendedMarketQuote();
                this.latestPriceColumn.showExtendedHours(extendedQuote);
                this.changeColumn.bindExtendedQuote(extendedQuote);
                this.volumeColumn.bindExtendedVolume(extendedQuote);
            }
        }
    }

    @Override
    public void bind(SectionItem sectionItem) {
        // A non-MarketQuote item throws ClassCastException here.
        MarketQuote marketQuote = (MarketQuote) sectionItem;
        bindQuote(marketQuote);
    }
}
