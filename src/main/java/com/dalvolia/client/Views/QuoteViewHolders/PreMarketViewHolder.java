/*
 * Binds one pre-market quote row with symbol, last-price, change, fair-value and implied-open
 * columns built once on the row's itemView. bindPosition labels and shows headers only on position
 * 0, and there it applies the stored sort key to the first three columns. bindQuote fills each
 * column and forces the change value visible. The row's click listener is overridden here. It
 * casts the quote to PreMarket, requests a detailed Quote asynchronously through ServiceRunner by
 * the item's issue ID, records the result's symbol in RecentQuotes and then opens QuoteActivity
 * for the PreMarket item.
 */
package com.dalvolia.client.Views.QuoteViewHolders;

import android.util.Log;
import android.view.View;

import com.dalvolia.client.Activities.QuoteActivity;
import com.dalvolia.client.Interfaces.MarketQuote;
import com.dalvolia.client.Interfaces.StringStore;
import com.dalvolia.client.Models.PreMarket;
import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.R;
import com.dalvolia.client.Services.DataService.QuoteRequest;
import com.dalvolia.client.Services.DataService.ServiceRunner;
import com.dalvolia.client.Utilities.RecentQuotes;
import com.dalvolia.client.Views.BaseQuoteViewHolder;
import com.dalvolia.client.Views.QuoteColumnViews.ChangeColumn;
import com.dalvolia.client.Views.QuoteColumnViews.FairValueColumn;
import com.dalvolia.client.Views.QuoteColumnViews.ImpliedOpenColumn;
import com.dalvolia.client.Views.QuoteColumnViews.LatestPriceColumn;
import com.dalvolia.client.Views.QuoteColumnViews.SymbolColumn;
import com.dalvolia.client.markets.items.SectionItem;

import rx.Observer;

public class PreMarketViewHolder extends BaseQuoteViewHolder {

    private SymbolColumn symbolColumn;
    private LatestPriceColumn latestPriceColumn;
    private ChangeColumn changeColumn;
    private FairValueColumn fairValueColumn;
    private ImpliedOpenColumn impliedOpenColumn;
    /**
     * Only read on the first row, to get the current sort key.
     */
    private StringStore stringStore;

    public PreMarketViewHolder(View itemView, StringStore stringStore) {
        super(itemView);
        this.stringStore = stringStore;
        symbolColumn = new SymbolColumn(itemView);
        latestPriceColumn = new LatestPriceColumn(itemView);
        changeColumn = new ChangeColumn(itemView);
        fairValueColumn = new FairValueColumn(itemView);
        impliedOpenColumn = new ImpliedOpenColumn(itemView);
    }

    @Override
    public void bindPosition(final int position) {
        boolean isFirst = position == 0;
        symbolColumn.setHeader(isFirst, R.string.symbol);
        // This holder passes explicit last-price and change labels for the two value headers.
        latestPriceColumn.setHeaderVisible(isFirst, R.string.last_price);
        changeColumn.setHeaderVisibility(isFirst, R.string.change);
        fairValueColumn.setHeaderVisibility(isFirst);
        impliedOpenColumn.setHeaderVisibility(isFirst);

        if (isFirst){
            String currentSort = stringStore.getCurrentSort();
            // set the initial state with the currentSort object;
            if(currentSort != null){
                symbolColumn.applySorting(currentSort);
                latestPriceColumn.updateSortArrow(currentSort);
                // Only these three columns take the sort key; the fair-value and implied-open
                // columns get none.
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
        // This runs on every bind, after bindChange, so pre-market rows always end with the change
        // value visible, whatever the recycled holder showed before.
        changeColumn.setChangeVisible(true);
        fairValueColumn.bindFairValue(marketQuote);
        impliedOpenColumn.bindImpliedOpen(marketQuote);
    }

    @Override
    protected View.OnClickListener createClickListener(final MarketQuote marketQuote) {
        return new View.OnClickListener() {
            @Override public void onClick(final View view) {
                Log.i(PreMarketViewHolder.class.getName(),"PreMarketsViewHolder OnClick");
                // This cast requires every quote bound here to be a PreMarket; any other type
                // throws ClassCastException when the row is tapped, not when it is bound.
                final PreMarket preMarket = (PreMarket) marketQuote;
                // The issue ID, not the symbol, is what loadQuote passes to QuoteRequest as its
                // second argument.
                loadQuote(preMarket.getIssueID(), new Observer() {
                    @Override public void onNext(Object o) {
                        // The raw Observer receives Object, so each emitted item must be a Quote.
                        // Each one emitted triggers another navigation.
                        handleQuote((Quote) o);
                    }

                    @Override public void onCompleted() {
                        Log.i(PreMarketViewHolder.class.getName(),"PreMarketsViewHolder onCompleted");
                    }

                    // On failure only the stack trace is printed: nothing is recorded in
                    // RecentQuotes and no activity starts.
                    @Override public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    public void handleQuote(Quote detailedQuote) {
                        // The type is set on the detailed quote. The intent below is built from
                        // the PreMarket item, not from this quote.
                        detailedQuote.setType("PRE_MKT");
                        // The symbol comes from the fetched quote, so it is recorded only after a
                        // successful load.
                        RecentQuotes.addQuoteBySymbol(view.getContext(),detailedQuote.getSymbol());
                        view.getContext().startActivity(QuoteActivity.createParcelableIntent(view.getContext(), preMarket));
                        Log.i(PreMarketViewHolder.class.getName(),"PreMarketsViewHolder onNext "+preMarket.getSymbol());
                    }
                });
            }
        };
    }

    @Override
    public void bind(SectionItem sectionItem) {
        MarketQuote marketQuote = (MarketQuote) sectionItem;
        bindQuote(marketQuote);
    }

    /**
     * The first argument is forwarded as the QuoteRequest's second argument. Subscribing starts
     * the request, and results arrive at the given observer.
     */
    private void loadQuote(String symbol, Observer observer) {
        ServiceRunner.getInstance().executeAsync(new QuoteRequest<>(true, symbol)).subscribe(observer);
    }
}
