/*
 * Builds a quote page as a vertical list of cards, one for each QuotePageCard in the markets
 * model. getItemViewType maps each card's type string to a number from 0 to 9,
 * createCardViewHolder turns that number into a layout and a matching holder given the shared
 * Quote, and bindCard hands the card model to that holder. Layouts are inflated through the
 * QuoteOverview fragment's inflater, so the fragment must be able to supply one when holders are
 * created. The key stats holder is kept in a field so refreshKeyStats can reach it later.
 */
package com.dalvolia.client.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.Fragments.quote.QuoteOverview;
import com.dalvolia.client.Interfaces.PositionListener;
import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.QuotePageCard;
import com.dalvolia.client.Models.QuotePageMarkets;
import com.dalvolia.client.QuotePage.QuoteViewHolder;
import com.dalvolia.client.QuotePage.ViewHolders.CompanyProfileViewHolder;
import com.dalvolia.client.QuotePage.ViewHolders.EarningsViewHolder;
import com.dalvolia.client.QuotePage.ViewHolders.EventsViewHolder;
import com.dalvolia.client.QuotePage.ViewHolders.IntraDayChartViewHolder;
import com.dalvolia.client.QuotePage.ViewHolders.KeyStatsViewHolder;
import com.dalvolia.client.QuotePage.ViewHolders.QuoteAdViewHolder;
import com.dalvolia.client.QuotePage.ViewHolders.RangesViewHolder;
import com.dalvolia.client.QuotePage.ViewHolders.RatiosAndProbabilityViewHolder;
import com.dalvolia.client.QuotePage.ViewHolders.ReturnsViewHolder;
import com.dalvolia.client.QuotePage.ViewHolders.TickerViewHolder;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.DeviceUtils;

public class QuotePageAdapter extends RecyclerView.Adapter implements PositionListener {


    private QuoteOverview overview;
    private QuotePageMarkets markets;
    private Quote quote;

    /**
     * Set each time a key stats holder is created; if several are created, only the latest is
     * kept.
     */
    KeyStatsViewHolder keyStatsHolder;


    @Override
    public void onPositionSelected(int position) {
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder returned by createCardViewHolder is a QuoteViewHolder, so the cast holds.
        bindCard((com.dalvolia.client.QuotePage.QuoteViewHolder) holder, position);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }


    public QuotePageAdapter(QuoteOverview overview, QuotePageMarkets markets, Quote quote) {
        this.overview = overview;
        this.markets = markets;
        this.quote = quote;
    }

    @Override
    public int getItemViewType(int position) {
        // Card types are matched case-insensitively; a type absent from this chain, e.g. "News",
        // falls through to 0 and is shown as the intraday chart card.
        QuotePageCard card = markets.getQuotePageCardList().get(position);

        if (card.getCardType().equalsIgnoreCase("Ticker")) {
            return 1;
        } else if (card.getCardType().equalsIgnoreCase("IntraDayChart")) {
            return 0;
        } else if (card.getCardType().equalsIgnoreCase("KeyStats")) {
            return 2;
        } else if (card.getCardType().equalsIgnoreCase("Ad")) {
            // Ad cards use 9, the highest number handled by createCardViewHolder.
            return 9;
        } else if (card.getCardType().equalsIgnoreCase("Ratios/Profitability")) {
            return 3;
        } else if (card.getCardType().equalsIgnoreCase("Returns")) {
            return 4;
        } else if (card.getCardType().equalsIgnoreCase("Ranges")) {
            return 5;
        } else if (card.getCardType().equalsIgnoreCase("Earnings")) {
            return 6;
        } else if (card.getCardType().equalsIgnoreCase("Profile")) {
            return 7;
        } else if (card.getCardType().equalsIgnoreCase("Events")) {
            return 8;
        } else {
            return 0; //Default position//
        }
    }


    public QuoteViewHolder createCardViewHolder(ViewGroup parent, int viewType) {

        // Read once per holder creation and used only by the events card.
        boolean isWide = DeviceUtils.isWideScreen(overview.getContext());
        View view;
        switch (viewType) {
            case 0:
                // The null argument is the saved-state Bundle passed to the fragment's inflater
                // getter.
                view = overview.getLayoutInflater(null).inflate(R.layout.intraday_chart_card, parent, false);
                return new IntraDayChartViewHolder(view, quote);
            case 1:
                view = overview.getLayoutInflater(null).inflate(R.layout.ticker_card, parent, false);
                return new TickerViewHolder(view, quote);
            case 2:
                view = overview.getLayoutInflater(null).inflate(R.layout.key_stats_card, parent, false);
                // Stored before returning so refreshKeyStats can reach this holder later.
                keyStatsHolder = new KeyStatsViewHolder(view, quote);
                return keyStatsHolder;
            case 3:
                view = overview.getLayoutInflater(null).inflate(R.layout.ratio_probability_card, parent, false);
                return new RatiosAndProbabilityViewHolder(view, quote);
            case 4:
                view = overview.getLayoutInflater(null).inflate(R.layout.returns_card, parent, false);
                // The returns card is the only one also given the inflater.
                return new ReturnsViewHolder(view, overview.getLayoutInflater(null), quote);
            case 5:
                view = overview.getLayoutInflater(null).inflate(R.layout.ranges_card, parent, false);
                return new RangesViewHolder(view, quote);
            case 6:
                view = overview.getLayoutInflater(null).inflate(R.layout.earnings_card, parent, false);
                return new EarningsViewHolder(view, quote);
            case 7:
                view = overview.getLayoutInflater(null).inflate(R.layout.profile_card, parent, false);
                return new CompanyProfileViewHolder(view, quote);
            case 8:
                view = overview.getLayoutInflater(null).inflate(R.layout.events_card, parent, false);
                return new EventsViewHolder(view, quote, isWide);
            case 9:
                view = overview.getLayoutInflater(null).inflate(R.layout.quote_ad, parent, false);
                // The ad card receives only the quote's symbol rather than the whole Quote.
                return new QuoteAdViewHolder(view, quote.getSymbol());
            default:
                // Reached only for view types outside 0 to 9, which getItemViewType never returns;
                // it pairs the generic card layout with the chart holder.
                view = overview.getLayoutInflater(null).inflate(R.layout.quote_page_card, parent, false);
                return new IntraDayChartViewHolder(view, quote);
        }

    }


    public void bindCard(com.dalvolia.client.QuotePage.QuoteViewHolder holder, int position) {
        // If the list has shrunk below this position, binding is skipped and the holder keeps its
        // previous content.
        if (markets.getQuotePageCardList().size() > position) {
            QuotePageCard card = markets.getQuotePageCardList().get(position);
            holder.bindCard(card);
        }
    }


    @Override
    public int getItemCount() {
        // The card list is read on every call, so the count follows the current markets model.
        return markets.getQuotePageCardList().size();
    }


    /**
     * Forwards to the key stats card, if one has been created.
     */
    public void refreshKeyStats() {
        // Does nothing until a key stats card has been created.
        if (null != keyStatsHolder) {
            keyStatsHolder.pauseRefresh();
        }

    }
}
