/*
 * Supplies RecyclerView rows for a markets screen: an optional ad row at position 0, then either
 * one subsection row per region feed when sectioned, or a single row bound to the data source's
 * selected sorting. The constructor prunes the feed list and the data source's sortings so the two
 * line up by index, and binding reads both lists with the same adjusted position. The adapter also
 * acts as the StringStore for its subsection holders. It keeps the chosen return and range
 * columns, saved per market id in PreferenceStore; changing either one saves it, calls the load
 * listener and redraws every row.
 */
package com.dalvolia.client.markets.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.Interfaces.LoadListener;
import com.dalvolia.client.Interfaces.StringStore;
import com.dalvolia.client.Models.ConfigurationTypes.Markets;
import com.dalvolia.client.Models.FeedXml;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.MarketsSecuritySorting;
import com.dalvolia.client.Utilities.PreferenceStore;
import com.dalvolia.client.markets.MarketsSortingProvider;
import com.dalvolia.client.markets.items.AdViewHolder;
import com.dalvolia.client.markets.items.BackgroundViewHolder;
import com.dalvolia.client.markets.items.BaseSectionViewHolder;
import com.dalvolia.client.markets.items.SubsectionViewHolder;

import java.io.Serializable;
import java.util.ArrayList;

public class MarketsSectionAdapter extends RecyclerView.Adapter implements StringStore, Serializable {
    private boolean sectioned = false;
    private MarketsSortingProvider dataSource;
    private Markets markets;
    private ArrayList<SubsectionViewHolder> sortingItems;
    private boolean showAdRow = true;
    private String returnColumn, rangeColumn;
    private ArrayList<FeedXml> feedItems = new ArrayList<FeedXml>();
    private LoadListener refreshListener;

    /*
     Construction for MarketsSectionAdapter
     */
    public MarketsSectionAdapter(MarketsSortingProvider dataSource, Markets markets, ArrayList<FeedXml> feedItems, boolean showAdRow, boolean shouldSection, LoadListener refreshListener) {
        this.sectioned = shouldSection;
        this.refreshListener = refreshListener;
        //only process there are region feeds and data
        for (int i = 0; i < feedItems.size(); i++) {
            // When the counts differ, only the feed at the current index is removed and the loop
            // ends, so the counts match afterwards only if there was exactly one more feed than
            // sortings.
            if (dataSource.getSortings().size() != feedItems.size()) {
                // counts differ: drop one region feed and stop
                feedItems.remove(i);
                break;
            } else {
                //check for empty data
                MarketsSecuritySorting pricesSorting = dataSource.getSortings().get(i);
                // Example: with feeds A, B, C and B's sorting holding no securities, both entries
                // at index 1 are removed and i is stepped back, so C, now at index 1, is checked
                // next.
                if (pricesSorting.getMarketSecurity().getSecurities().size() == 0) {
                    feedItems.remove(i);
                    ArrayList<MarketsSecuritySorting> changeBackTo = dataSource.getSortings();
                    changeBackTo.remove(i);
                    dataSource.setSortings(changeBackTo);
                    // the next entry moved into this index, check it again
                    i--;
                }
            }
        }
        this.feedItems = feedItems;
        this.dataSource = dataSource;
        this.markets = markets;
        sortingItems = new ArrayList<SubsectionViewHolder>();
        this.showAdRow = showAdRow;
        // restore the saved return and range columns for this market
        returnColumn = PreferenceStore.getInstance().getValue("returnCol", markets.getId());
        // An empty stored value falls back to the default column; the range column below does the
        // same.
        if (returnColumn.length() == 0) returnColumn = "FiveDayReturn";
        rangeColumn = PreferenceStore.getInstance().getValue("rangeCol", markets.getId());
        if (rangeColumn.length() == 0) rangeColumn = "OneYearRange";
    }

    /*
        Binds the ad row or a subsection row
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindSectionViewHolder((BaseSectionViewHolder) holder, position);
    }

    @Override
    public long getItemId(int position) {
        // Sectioned ids are offset by 100, so position 2 has id 102 when sectioned and 2
        // otherwise.
        if (sectioned) return (position + 100);
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSectionViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the ad row, and only while showAdRow is true; every other
        // position uses the subsection type.
        if (position == 0 && this.showAdRow) {
            return 0;
        } else {
            return 1;
        }
    }

    public BaseSectionViewHolder createSectionViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            final View baseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.markets_ad_view, parent, false);
            return new AdViewHolder(baseView, this.markets);
        } else if (viewType == 1) {
            final View baseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.market_subsections, parent, false);
            return new SubsectionViewHolder(baseView, this.markets.getId(), this);
        } else if (viewType == 2) {
            final View baseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_view, parent, false);
            return new BackgroundViewHolder(baseView, this.markets.getId(), this.dataSource.getSortings(), this);
        }
        // Any view type other than 0, 1 or 2 yields null.
        return null;
    }

    public void bindSectionViewHolder(BaseSectionViewHolder holder, int position) {

        // Shifts past the ad row: with the ad shown, adapter position 3 reads feed and sorting
        // index 2, while the ad holder gets position -1 and binds null without using it.
        if (this.showAdRow == true) position = position - 1;
        if (holder instanceof AdViewHolder) {
            holder.bind(null);
        } else if (holder instanceof SubsectionViewHolder) {
            if (this.sectioned) {

                FeedXml feedXml = this.feedItems.get(position);
                //process only there are region feeds
                if (dataSource.getSortings().size() != feedItems.size()) return;
                MarketsSecuritySorting prices = dataSource.getSortings().get(position);
                if (prices != null) {
                    // The feed's region is copied onto the sorting's security before the holder is
                    // bound.
                    prices.getMarketSecurity().setRegion(feedXml.getRegion());
                    holder.bind(prices);
                }
            } else {
                // Unsectioned mode binds the selected sorting whatever the position.
                MarketsSecuritySorting pricesSorting = dataSource.getSelectedSorting();
                holder.bind(pricesSorting);
            }
        }
    }

    @Override
    public int getItemCount() {
        return computeItemCount();
    }

    private int computeItemCount() {
        // Example: sectioned with three feeds plus the ad row gives 4 rows, and unsectioned with
        // the ad row gives 2.
        int totalCount = 1;
        if (this.sectioned) totalCount = this.feedItems.size();
        if (this.showAdRow) totalCount++;
        return totalCount;
    }

    public void refresh() {
        this.notifyDataSetChanged();
    }

    /**
     * The view is not notified here; refresh() must follow so the count, ids and binding match the
     * new mode.
     */
    public void setSectioned(boolean sectioned) {
        this.sectioned = sectioned;
    }

    @Override
    public String getCurrentSort() {
        return dataSource.getSortType();
    }

    @Override
    public void setSelectedReturn(String returnColumn) {
        // Order: keep the value, persist it under this market's id, call onLoad, then redraw all
        // rows so the holders read the new column.
        this.returnColumn = returnColumn;
        PreferenceStore.getInstance().putValue("returnCol", markets.getId(), returnColumn);
        this.refreshListener.onLoad();
        refresh();
    }

    @Override
    public String getSelectedReturn() {
        return this.returnColumn;
    }

    @Override
    public void setSelectedRange(String rangeColumn) {
        // Same steps as setSelectedReturn, applied to the range column.
        this.rangeColumn = rangeColumn;
        PreferenceStore.getInstance().putValue("rangeCol", markets.getId(), rangeColumn);
        this.refreshListener.onLoad();
        refresh();
    }

    @Override
    public String getSelectedRange() {
        return this.rangeColumn;
    }

}
