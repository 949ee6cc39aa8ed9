/*
 * Shows the user's watchlists so the current quote can be added to one of them. Each row shows a
 * list name. Rows whose list already holds the quote get the non-highlight title color and are
 * made unclickable; the other rows get a click handler. A click compares the list's size with a
 * stored cap, then asks the presenter to add the quote, switches the title to the non-highlight
 * color and reports the chosen list to the selection listener.
 */
package com.dalvolia.client.Watchlist;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.Interfaces.QuoteRemovedListener;
import com.dalvolia.client.Models.QuoteLookUp;
import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppDataManager;
import com.dalvolia.client.Utilities.WatchlistDialogs;
import com.dalvolia.client.Views.AddToWatchlistViewHolder;
import com.dalvolia.client.analytics.SharedPreferenceHelper;

import java.util.List;

public class AddToWatchlistAdapter
        extends RecyclerView.Adapter
        implements com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration.VisibilityProvider {
    Context context;
    private QuoteLookUp quoteLookUp;
    private QuoteRemovedListener selectionListener;
    private WatchlistOperationCallback requestCallback;

    private List<Watchlist> watchlists;
    /**
     * Obtained once when the adapter is built; hasQuote, countElements and addQuoteCallback all go
     * through this one presenter.
     */
    private WatchlistPresenter watchlistManager = WatchlistFactory.getInstance().getPresenter();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItem((AddToWatchlistViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    /**
     * The list is stored by reference, so getItemCount and bindItem see later changes to it, and
     * the caller must notify the adapter when it changes.
     */
    public AddToWatchlistAdapter(Context context, List<Watchlist> lists, QuoteLookUp quoteLookUp, QuoteRemovedListener selectionListener, WatchlistOperationCallback requestCallback) {
        this.context = context;
        this.quoteLookUp = quoteLookUp;
        this.watchlists = lists;
        this.selectionListener = selectionListener;
        this.requestCallback = requestCallback;

    }

    public AddToWatchlistViewHolder createItemView(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_to_watchlist_item, parent, false);
        return new AddToWatchlistViewHolder(v);
    }

    public void bindItem(final AddToWatchlistViewHolder holder, final int position) {

        final Watchlist watchlist = watchlists.get(position);
        holder.titleView.setText(watchlist.getListName());
        // This is checked only at bind time, so a row keeps its state until it is bound again.
        boolean hasQuote = watchlistManager.hasQuote(quoteLookUp, watchlist.getId());
        if (hasQuote) {
            setTitleColor(holder.titleView, R.color.add_watchlist_black_non_highlight);
            holder.itemView.setClickable(false);
        }
        else {
            setTitleColor(holder.titleView, R.color.add_watchlist_black_highlight);
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The cap is read on every click and falls back to 50 when unset. For example,
                    // a list holding 49 quotes passes (49 < 50) and gets the quote, while one
                    // holding 50 shows the max-securities dialog.
                    int maxSecuritiesSize = SharedPreferenceHelper.getInstance().getInt("MAX_SECURITIES_SIZE", 50);
                    Log.d(AddToWatchlistAdapter.class.getCanonicalName(), "max securities size " + maxSecuritiesSize);
                    if (watchlistManager.countElements(watchlist.getId()) < maxSecuritiesSize) {
                        // The title color changes and the listener is told right after the request
                        // is issued, without waiting for requestCallback.
                        watchlistManager.addQuoteCallback(quoteLookUp, watchlist.getId(),requestCallback);
                        setTitleColor(holder.titleView, R.color.add_watchlist_black_non_highlight);
                        selectionListener.onWatchlistSelected(watchlist, quoteLookUp);
                    } else {
                        WatchlistDialogs.showMaxSecuritiesDialog(view.getContext());
                    }
                }
            });
        }
    }

    public void setTitleColor(TextView  tv, int res) {
        tv.setTextColor(AppDataManager.getColorCompat(tv.getContext(), res));
    }

    @Override
    public int getItemCount() {
        return watchlists.size();
    }

    /**
     * Returning false keeps a divider under every row.
     */
    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        return false;
    }
}
