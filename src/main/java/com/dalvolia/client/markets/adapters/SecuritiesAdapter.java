/*
 * Shows one quote row per MarketQuote of the MarketsSecurity last passed to setSecurities, picking
 * the layout and holder from BaseQuoteViewHolder.getQuoteTypeCode. Before setSecurities there are
 * no rows. With an empty list there is one row of view type 0; it gets a holder whose methods do
 * nothing and is never bound, because binding skips positions past the end of the list.
 */
package com.dalvolia.client.markets.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.Interfaces.MarketQuote;
import com.dalvolia.client.Interfaces.StringStore;
import com.dalvolia.client.Models.MarketsSecurity;
import com.dalvolia.client.R;
import com.dalvolia.client.Views.BaseQuoteViewHolder;
import com.dalvolia.client.Views.QuoteViewHolders.BondViewHolder;
import com.dalvolia.client.Views.QuoteViewHolders.CommodityViewHolder;
import com.dalvolia.client.Views.QuoteViewHolders.CurrencyPairViewHolder;
import com.dalvolia.client.Views.QuoteViewHolders.EtfViewHolder;
import com.dalvolia.client.Views.QuoteViewHolders.FundViewHolder;
import com.dalvolia.client.Views.QuoteViewHolders.IndexViewHolder;
import com.dalvolia.client.Views.QuoteViewHolders.PreMarketViewHolder;
import com.dalvolia.client.Views.QuoteViewHolders.SecurityViewHolder;
import com.dalvolia.client.markets.items.SectionItem;

import java.util.ArrayList;

public class SecuritiesAdapter extends RecyclerView.Adapter {
    private ArrayList<MarketQuote> items;
    private StringStore stringStore;
    /**
     * While true, every row uses view type 2 whatever its quote.
     */
    private boolean showHeader;
    private MarketsSecurity marketsSecurity;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindQuoteViewHolder((BaseQuoteViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createQuoteViewHolder(parent, viewType);
    }

    /**
     * items stays null until setSecurities, so getItemCount returns 0 until then.
     */
    public SecuritiesAdapter(StringStore stringStore) {
        this.stringStore = stringStore;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list gives type 0, which falls to the default case below.
        if (showHeader) return 2;
        else if (this.items.size() > 0) {
            return BaseQuoteViewHolder.getQuoteTypeCode(this.items.get(position));
        }
        return 0;
    }

    public BaseQuoteViewHolder createQuoteViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                final View indexView = LayoutInflater.from(parent.getContext()).inflate(R.layout.quote_row_index, parent, false);
                return new IndexViewHolder(indexView, stringStore);
            case 2:
                final View baseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.quote_row_security, parent, false);
                return new SecurityViewHolder(baseView, stringStore);
            case 3:
                final View commodityView = LayoutInflater.from(parent.getContext()).inflate(R.layout.quote_row_commodity, parent, false);
                return new CommodityViewHolder(commodityView, stringStore);
            case 4:
                // Currency pairs share the commodity row layout but use their own holder.
                final View currencyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.quote_row_commodity, parent, false);
                return new CurrencyPairViewHolder(currencyView, stringStore);
            case 5:
                final View bondView = LayoutInflater.from(parent.getContext()).inflate(R.layout.quote_row_bond, parent, false);
                return new BondViewHolder(bondView, stringStore);
            case 6:
                final View fundView = LayoutInflater.from(parent.getContext()).inflate(R.layout.quote_row_fund, parent, false);
                return new FundViewHolder(fundView, stringStore);
            case 7:
                final View etfView = LayoutInflater.from(parent.getContext()).inflate(R.layout.quote_row_etf, parent, false);
                return new EtfViewHolder(etfView, stringStore);
            case 8:
                final View preMktView = LayoutInflater.from(parent.getContext()).inflate(R.layout.quote_row_pre_market, parent, false);
                return new PreMarketViewHolder(preMktView, stringStore);
            // Covers type 0 and any code without a case of its own: a bare holder on the security
            // row layout that ignores every bind.
            default:
                //security
                final View placeholderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.security_row_layout, parent, false);
                return new BaseQuoteViewHolder(placeholderView) {
                    @Override
                    public void bindQuote(MarketQuote quote) {

                    }

                    @Override
                    public void bindPosition(int position) {

                    }

                    @Override
                    public void bind(SectionItem item) {

                    }
                };
        }
    }

    public void bindQuoteViewHolder(BaseQuoteViewHolder holder, int position) {
        // Guards the single row shown for an empty list, whose position 0 has no quote.
        if (position < items.size()) {
            MarketQuote quote = items.get(position);
            // The holder receives the position before the quote.
            holder.bindPosition(position);
            holder.bindQuote(quote);
        }
    }

    @Override
    public int getItemCount() {
        if (this.items != null) {
            // An empty list still yields one row so the placeholder appears; a null list yields
            // none.
            return this.items.size() == 0 ? 1 : this.items.size();
        }
        return 0;
    }

    /**
     * The view is not notified here, so whoever calls this must notify the adapter after the list
     * is replaced.
     */
    public void setSecurities(MarketsSecurity marketsSecurity) {
        this.marketsSecurity = marketsSecurity;
        this.items = marketsSecurity.getSecurities();
    }
}
