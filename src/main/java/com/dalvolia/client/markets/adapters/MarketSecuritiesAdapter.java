/*
 * Feeds the quote rows of one market subsection to a RecyclerView. The current
 * MarketsSecuritySorting supplies the quotes, getItemViewType maps each quote to a type code,
 * createRowHolder inflates the matching row layout and holder, and bindRow pushes the quote and
 * its position into that holder. The row count comes from the cached securitiesSize rather than
 * from the sorting, so the constructor and updateSorting must keep it in step with the sorting
 * before the RecyclerView asks for rows. The section adapter passed in serves both as the
 * StringStore handed to every holder and as the quote listener.
 */
package com.dalvolia.client.markets.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.Interfaces.MarketQuote;
import com.dalvolia.client.Interfaces.StringStore;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.MarketsSecuritySorting;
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

public class MarketSecuritiesAdapter extends RecyclerView.Adapter {
    private static String TAG = "MarketSecuritiesAdapter";

    private ArrayList<BaseQuoteViewHolder> rowHolders;
    private StringStore stringStore;
    private String section;
    MarketsSectionAdapter quoteListener;
    /**
     * Row count reported by getItemCount. It is a snapshot of the sorting's size rather than a
     * live read, so it changes only in the constructor and in updateSorting.
     */
    private int securitiesSize = 0;
    MarketsSecuritySorting sorting;
    /**
     * When true, every position reports type 2, the plain security row, whatever quote it holds.
     */
    private boolean isPlaceholder = false;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createRowHolder returns only BaseQuoteViewHolder instances.
        this.bindRow((BaseQuoteViewHolder)holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createRowHolder(parent, viewType);
    }

    public MarketSecuritiesAdapter(MarketsSecuritySorting sorting, String section, MarketsSectionAdapter listener) {
        super();

        this.rowHolders = new ArrayList<>();
        this.stringStore = listener;
        this.quoteListener = listener;
        this.sorting = sorting;
        this.section = section;
        // The size is cached here too, so a sorting that already holds securities shows its rows.
        this.securitiesSize = sorting == null ? 0 : sorting.getSecuritiesSize();
    }

    /**
     * Unlike the constructor, this method reads the size without a null check, so the new sorting
     * must not be null.
     */
    public void updateSorting(MarketsSecuritySorting sorting) {
        // The size is cached before the swap so getItemCount matches the new data; every row is
        // rebound, and rows are added or dropped when the new sorting holds more or fewer
        // securities.
        this.securitiesSize = sorting.getSecuritiesSize();

        this.sorting = sorting;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (isPlaceholder) {
            return 2;
        }
        // The type code comes from BaseQuoteViewHolder.getQuoteTypeCode for the quote at this
        // position. With no sorting, or an empty one, it is 0, which createRowHolder sends to the
        // default do-nothing row; a code of 5, for example, inflates the bond row.
        return this.sorting != null && this.sorting.getSecuritiesSize() > 0 ? BaseQuoteViewHolder.getQuoteTypeCode(this.sorting.getMarketSecurity().getSecurities().get(position)) : 0;
    }

    public BaseQuoteViewHolder createRowHolder(ViewGroup parent, int viewType) {
        View view;
        // Codes 1 to 8 each pick a layout and a holder. Codes 3 and 4 share the commodity layout
        // but bind it with different holders. Any other code, 0 included, gets a holder whose bind
        // methods do nothing.
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quote_row_index, parent, false);
                return new IndexViewHolder(view, this.stringStore);
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quote_row_security, parent, false);
                return new SecurityViewHolder(view, this.stringStore);
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quote_row_commodity, parent, false);
                return new CommodityViewHolder(view, this.stringStore);
            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quote_row_commodity, parent, false);
                return new CurrencyPairViewHolder(view, this.stringStore);
            case 5:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quote_row_bond, parent, false);
                return new BondViewHolder(view, this.stringStore);
            case 6:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quote_row_fund, parent, false);
                return new FundViewHolder(view, this.stringStore);
            case 7:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quote_row_etf, parent, false);
                return new EtfViewHolder(view, this.stringStore);
            case 8:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quote_row_pre_market, parent, false);
                return new PreMarketViewHolder(view, this.stringStore);
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.security_row_layout, parent, false);
                // Every bind call on this holder is a no-op, so the row stays exactly as inflated
                // from security_row_layout.
                return new BaseQuoteViewHolder(view) {

                    @Override
                    public void bindQuote(MarketQuote quote) {

                    }

                    @Override
                    public void bind(SectionItem item) {

                    }

                    @Override
                    public void bindPosition(int position) {

                    }
                };
        }
    }

    /**
     * Reads the quote straight from the sorting, so sorting must be non-null whenever getItemCount
     * is above zero. The quote goes in first as the holder's quote, then as its SectionItem, which
     * means each MarketQuote here must also be a SectionItem or the cast throws, and last the row
     * position.
     */
    public void bindRow(BaseQuoteViewHolder holder, int position) {
        MarketQuote quote = this.sorting.getMarketSecurity().getSecurities().get(position);
        holder.setQuote(quote);
        holder.bind((SectionItem) quote);
        holder.bindPosition(position);
    }

    @Override
    public int getItemCount() {
        return this.securitiesSize;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves. Once stable ids are turned on, a row at a given index
        // keeps its id across updateSorting even when a different quote lands there.
        return (long)position;
    }
}
