/*
 * Feeds a RecyclerView with the rows of one watchlist. Row 0 is a header, and each later row n
 * shows the presenter's element n - 1, so every call into the presenter subtracts one from the row
 * number. Row data comes from WatchlistPresenter on each bind. The adapter itself keeps only a
 * sparse set of selected row numbers, which toggleSelection, moveItem and
 * shiftSelectionAfterRemoval keep aligned with the rows as they shift. Moves and removals change
 * presenter data through moveItem and removeItem, and the RecyclerView is notified around those
 * calls; as divider provider, the adapter hides the header's divider.
 */
package com.dalvolia.client.Watchlist;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.Interfaces.RangeListener;
import com.dalvolia.client.Interfaces.ScrollListener;
import com.dalvolia.client.Interfaces.StringStore;
import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.ItemTouchStateListener;
import com.dalvolia.client.Views.BaseQuoteViewHolder;
import com.dalvolia.client.Views.QuoteViewHolders.SecurityViewHolder;
import com.dalvolia.client.Views.QuoteViewHolders.WatchlistSecurityHeaderViewHolder;

import java.util.ArrayList;
import java.util.List;

public class WatchlistAdapter extends RecyclerView.Adapter implements RangeListener, com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration.VisibilityProvider {

    public static final String TAG = WatchlistAdapter.class.getName();

    private final float spacing = 10.0f;

    /**
     * Only its id is used, as the key for every presenter lookup.
     */
    Watchlist watchlist;

    WatchlistPresenter presenter;

    StringStore stringStore;

    /**
     * Keys are row numbers including the header offset, so row 1 is element 0; only true entries
     * are stored, so size() equals the selection count.
     */
    private SparseBooleanArray selectedPositions;

    /**
     * Checked at click time, so in read-only mode the bound click listeners do nothing.
     */
    private boolean readOnly;

    private ItemTouchStateListener selectionHelper;

    private WatchlistOperationCallback itemCallback;

    public WatchlistAdapter(WatchlistPresenter presenter, Watchlist watchlist, StringStore stringStore, boolean readOnly, ItemTouchStateListener selectionHelper, WatchlistOperationCallback itemCallback) {
        this.presenter = presenter;
        this.stringStore = stringStore;

        this.watchlist = watchlist;

        selectedPositions = new SparseBooleanArray();

        this.readOnly = readOnly;

        this.selectionHelper = selectionHelper;
        this.itemCallback = itemCallback;
    }

    /**
     * viewType comes from getItemViewType: 0 inflates the header row and 1 a security row; any
     * other value yields null.
     */
    public BaseQuoteViewHolder createQuoteViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.quote_row_security_header, parent, false);
                return new WatchlistSecurityHeaderViewHolder(v, stringStore);
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.quote_row_security, parent, false);
                return new SecurityViewHolder(v, stringStore);
            default:

                return null;
        }
    }

    public void bindViewHolder(final BaseQuoteViewHolder holder, int position) {
        // The header row binds no quote; only its position is passed on below.
        if (position != 0) {

            // Row to element index: row 3 reads element 2.
            final Quote quote = presenter.getQuote(watchlist.getId(), position - 1);

            if (quote != null) {
                // Range return data is filled from the presenter when it is missing, and only for
                // valid quotes.
                if (quote.getRangeReturnData() == null && quote.isValid) {
                    quote.setRangeReturnData(presenter.getRangeReturnData(quote.getIssueID()));
                }

                holder.bindQuote(quote);

                // Restores the selected look from the sparse set, since a recycled view may still
                // show another row's state.
                holder.itemView.setSelected(selectedPositions.get(position, false));
                if (quote.isValid) {
                    holder.itemView.setOnClickListener(createClickListener(holder, quote));
                }
            } else {
                // A row with no quote yet loses any listener left from an earlier binding.
                holder.itemView.setOnClickListener(null);
            }
        }
        holder.bindPosition(position);
    }

    public View.OnClickListener createClickListener(final BaseQuoteViewHolder holder, final Quote quote) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Rechecked at click time: a null quote, read-only mode or an invalid quote makes
                // the click do nothing.
                if (quote != null && !readOnly && quote.isValid) {
                    holder.launchQuote(view, quote);
                }
            }
        };
    }

    @Override
    public int getItemCount() {
        // An empty watchlist shows no header either; otherwise 3 elements give 4 rows.
        if (presenter.countElements(watchlist.getId()) == 0) {
            return 0;
        } else {
            return presenter.countElements(watchlist.getId()) + 1; // plus the header row
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindViewHolder((BaseQuoteViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createQuoteViewHolder(parent, viewType);

    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is the header type 0, and every other row is type 1.
        if (position != 0)
            return 1;
        else
            return 0;
    }


    @Override
    public void onItemIdle(ScrollListener scrollListener) {

    }

    @Override
    public void onViewRecycled(final RecyclerView.ViewHolder holder) {
        recycleViewHolder((BaseQuoteViewHolder) holder);
    }

    public void recycleViewHolder(BaseQuoteViewHolder holder) {
        if (holder instanceof WatchlistSecurityHeaderViewHolder) {
            holder.itemView.invalidate();
        } else if (holder instanceof SecurityViewHolder) {
            ((SecurityViewHolder) holder).itemView.setBottom(2000);
        }
        // Passes on to the base adapter after the per-type handling above.
        super.onViewRecycled(holder);
    }

    public void removeItem(int position) {
        // Row to element index: row 4 removes element 3, and the callback is handed to the
        // presenter unchanged.
        presenter.removeElement(watchlist.getId(), position - 1, itemCallback);
    }

    public void toggleSelection(int pos) {
        // Deleting the key, rather than storing false, keeps only selected rows as keys.
        if (selectedPositions.get(pos, false)) {
            selectedPositions.delete(pos);
        } else {
            selectedPositions.put(pos, true);
        }
    }

    public void clearSelection() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    public List<Integer> getSelectedPositions() {
        // SparseBooleanArray keeps its keys sorted, so rows come back in ascending order.
        List<Integer> items =
                new ArrayList<>(selectedPositions.size());
        for (int i = 0; i < selectedPositions.size(); i++) {
            items.add(selectedPositions.keyAt(i));
        }
        return items;
    }

    public boolean moveItem(int fromPosition, int toPosition) {
        // Row 0 is the header and can be neither moved nor used as a target; a rejected move
        // leaves selection and data untouched.
        if (fromPosition <= 0 || toPosition <= 0) {
            return false;
        }
        // Selection follows the moved item. If row 2 is selected and row 3 is not, toggling both
        // leaves 3 selected and 2 clear; equal flags need no change.
        if (selectedPositions.get(fromPosition, false) != selectedPositions.get(toPosition, false)) {
            toggleSelection(toPosition);
            toggleSelection(fromPosition);
        }
        // Rows become element indices for the presenter: moving row 2 to row 3 moves element 1 to
        // element 2.
        presenter.moveElement(watchlist.getId(), fromPosition - 1, toPosition - 1);

        return true;
    }



    /**
     * Selection is shifted first, so it matches the numbering the view uses after
     * notifyItemRemoved. The element is then removed through the presenter, and the touch helper
     * is told that the interaction ended.
     */
    public void onItemRemoved(int i) {
        shiftSelectionAfterRemoval(i);
        notifyItemRemoved(i);
        notifyItemRangeChanged(i, getItemCount());
        removeItem(i);
        selectionHelper.onInteractionEnded();
    }

    private void shiftSelectionAfterRemoval(int removed) {
        // Builds a new array with the new keys. Example: with {1, 3, 5} selected and row 3
        // removed, 1 stays, 3 drops and 5 moves down, giving {1, 4}.
        SparseBooleanArray shifted = new SparseBooleanArray();
        for (int k = 0; k < selectedPositions.size(); k++) {
            int key = selectedPositions.keyAt(k);
            if (key < removed) {
                shifted.put(key, true);
            } else if (key > removed) {
                shifted.put(key - 1, true);
            }
        }
        selectedPositions = shifted;
    }

    @Override
    public boolean shouldHideDivider(int i, RecyclerView recyclerView) {
        // Only the header row hides its divider.
        if (i == 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isSwapAllowed(int fromPosition, int toPosition) {
        // Notifies and returns true only when moveItem accepts the move.
        if (!moveItem(fromPosition, toPosition)) {
            return false;
        }
        // Runs after the presenter order has changed, so the view and the data move together.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }


}
