/*
 * Drives an editable watchlist screen whose rows are fetched from WatchlistPresenter by watchlist
 * id and position, each row having a checkbox, a drag gripper and a title. Checked positions live
 * in a SparseBooleanArray, and each change reports the checked count to the
 * ItemTouchStateListener. Drag moves arrive through isSwapAllowed, which keeps the selection with
 * the moved row, asks the presenter to move the element and then notifies RecyclerView.
 * removeSymbol looks up an element and passes its issue id and the watchlist id to the presenter,
 * with the outcome going to the removeCallback given at construction.
 */
package com.dalvolia.client.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.Interfaces.RangeListener;
import com.dalvolia.client.Interfaces.ScrollListener;
import com.dalvolia.client.Models.Quote;
import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.Models.WatchlistElement;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.ItemTouchStateListener;
import com.dalvolia.client.Views.EditWatchlistViewHolder;
import com.dalvolia.client.Watchlist.WatchlistOperationCallback;
import com.dalvolia.client.Watchlist.WatchlistPresenter;

import java.util.ArrayList;
import java.util.List;

public class EditWatchlistAdapter extends RecyclerView.Adapter<EditWatchlistViewHolder>
        implements RangeListener {

    public static final String TAG = EditWatchlistAdapter.class.getCanonicalName();
    private Context context;

    private WatchlistPresenter repository;
    private Watchlist watchlist;
    /**
     * Keys are adapter positions; a key is present only while that row is checked, so size()
     * equals the number of checked rows.
     */
    private SparseBooleanArray selectedItems;
    private ItemTouchStateListener callback;

    public EditWatchlistAdapter(Context context,
                                WatchlistPresenter repository,
                                Watchlist watchlist,
                                ItemTouchStateListener listener,
                                WatchlistOperationCallback removeCallback) {
        this.repository = repository;
        this.watchlist = watchlist;

        selectedItems = new SparseBooleanArray();

        this.callback = listener;
        this.context = context;
        this.removeCallback = removeCallback;
    }

    /**
     * Replaces the watchlist whose id is used for every presenter lookup; no notify method is
     * called here.
     */
    public void setWatchlist(Watchlist watchlist) { this.watchlist = watchlist; }

    @Override
    public EditWatchlistViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {

        View card = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.edit_watchlist_item, viewGroup, false);

        return new EditWatchlistViewHolder(card);
    }

    @Override
    public void onBindViewHolder(final EditWatchlistViewHolder holder, final int position) {

        // Row data is fetched from the presenter on each bind rather than from a list held here; a
        // null quote leaves the text views as the previous binding left them.
        final Quote quote = repository.getQuote(
                watchlist.getId(), position);
        holder.itemView.setSelected(selectedItems.get(position, false));

        // stock title symbol
        if (quote != null) {
            // Quotes flagged invalid get a red title, all others black.
            if (!quote.isValid){
                holder.titleView.setTextColor(context.getResources().getColor(R.color.quotes_markets_red));
            }else {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.black));
            }

            holder.symbolView.setText(quote.getSymbol());
            if (holder.titleView != null) {
                holder.titleView.setTypeface(Typeface.SANS_SERIF);
            }
            holder.titleView.setText(quote.getName());
        }

        // Detaching the listener before setChecked stops a recycled holder's old listener from
        // firing and toggling a position while the box is being restored.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(selectedItems.get(position, false));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The position is read at click time rather than using the bound position,
                    // because rows can move after binding; NO_POSITION means the holder is being
                    // removed or its layout is pending.
                    int currentPosition = holder.getAdapterPosition();
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        toggleSelection(currentPosition);
                    }
            }
        });

        holder.gripperView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press-down on the gripper tells the callback to start a drag; returning
                // false lets the touch continue to other handlers.
                if (androidx.core.view.MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    callback.onItemStateChanged(holder);
                }
                return false;
            }
        });

        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * A checked position is deleted from the array rather than stored as false, so size() stays
     * equal to the checked count. Example: keys {2,5}, toggling 5 leaves {2} and reports 1.
     */
    public void toggleSelection(int position) {
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }

        callback.onActionStateChanged(selectedItems.size());
    }

    /**
     * notifyDataSetChanged makes visible rows rebind so their checkboxes reset; the listener is
     * then told the count is 0.
     */
    public void clearSelections() {
        selectedItems.clear();
        notifyDataSetChanged();

        callback.onActionStateChanged(selectedItems.size());
    }

    /**
     * Keys come out in ascending order, because SparseBooleanArray keeps its keys sorted.
     */
    public List<Integer> getSelectedPositions() {
        List<Integer> items = new ArrayList<Integer>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            items.add(selectedItems.keyAt(i));
        }
        return items;
    }

    /**
     * The flags are swapped only when they differ, so the check travels with the row. Example: 1
     * checked, 2 not, moving 1 to 2 first checks 2, then unchecks 1; the count reported after both
     * toggles equals the count before.
     */
    public boolean moveItemPositions(int fromPosition, int toPosition) {
        if (selectedItems.get(fromPosition, false) != selectedItems.get(toPosition, false)) {
            toggleSelection(toPosition);
            toggleSelection(fromPosition);
        }
        repository.moveElement(watchlist.getId(), fromPosition, toPosition);
        return true;
    }

    private WatchlistOperationCallback removeCallback;
    /**
     * Records the position last passed to removeSymbol.
     */
    private int pendingRemovePosition;

    @Override
    public boolean isSwapAllowed(int fromPosition, int toPosition) {
        Log.d(TAG, "onItemMove");
        // The presenter data is moved first, then notifyItemMoved animates the swap; the move is
        // always accepted.
        moveItemPositions(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemIdle(ScrollListener listener) {
        Log.d(TAG, "onItemIdle");
        if (listener != null) {
            // onStop is forwarded only when a listener is given.
            listener.onStop();
        }
    }

    public void removeSymbol(int position) {
        Log.d(TAG, "removeSymbolForWatchlist position : " + position);
        Log.d(TAG, "removeSymbolForWatchlist size : " + watchlist.getWatchlistElements().size());

        // The element at this row position comes from the presenter; its issue id and this
        // watchlist's id then go to moveElementToWatchlist, and the adapter does not notify
        // RecyclerView itself.
        WatchlistElement element = repository.getWatchlistElement(watchlist.getId(), position);

        Log.d(TAG, "removeSymbolForWatchlist name : " + element.getStockName());
        Log.d(TAG, "removeSymbolForWatchlist issueId : " + element.getIssueId());

        pendingRemovePosition = position;
        repository.moveElementToWatchlist(watchlist.getId(), element.getIssueId(), removeCallback);
    }

    @Override
    public int getItemCount() {
        // Both branches return the presenter's element count for this watchlist.
        if(repository.countElements(watchlist.getId()) == 0){
            return 0;
        }else {
            return repository.countElements(watchlist.getId());
        }
    }

}
