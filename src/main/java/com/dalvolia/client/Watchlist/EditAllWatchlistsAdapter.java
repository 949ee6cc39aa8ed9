/*
 * Drives the edit-all-watchlists list, where each row has a delete control, a drag gripper and a
 * tappable title. A touch-down on the gripper starts a drag through the drag helper. Each swap the
 * helper asks about is sent to the presenter as a move and shown with notifyItemMoved. When the
 * item goes idle after any swaps, the presenter is asked to refresh. Deleting goes through a
 * confirmation dialog that calls back into onDelete. The adapter passes itself as the callback for
 * presenter calls and reacts to the codes and messages it receives through onPosition and
 * onMessage.
 */
package com.dalvolia.client.Watchlist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.Interfaces.RangeListener;
import com.dalvolia.client.Interfaces.ScrollListener;
import com.dalvolia.client.Interfaces.WatchlistPositionListener;
import com.dalvolia.client.Models.Watchlist;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppConstants;
import com.dalvolia.client.Utilities.WatchlistDialogs;
import com.dalvolia.client.Utilities.WatchlistDragHelper;
import com.dalvolia.client.Views.EditAllWatchlistViewHolder;
import com.dalvolia.client.analytics.SharedPreferenceHelper;

import java.util.List;

public class EditAllWatchlistsAdapter
        extends RecyclerView.Adapter
        implements WatchlistPositionListener, RangeListener, WatchlistOperationCallback  {
    Context context;
    private List<Watchlist> watchlists;
    /**
     * This is always this adapter; it is passed to the delete dialog so that a confirmation
     * reaches onDelete here.
     */
    WatchlistPositionListener deleteListener;
    private WatchlistPresenter watchlistManager = WatchlistFactory.getInstance().getPresenter();
    public static String TAG = EditAllWatchlistsAdapter.class.getCanonicalName();

    private final WatchlistDragHelper dragHelper;
    /**
     * fromPosition, toPosition and isMoving track one drag: fromPosition is fixed at the first
     * swap, toPosition follows the latest swap, and isMoving stays true until onItemIdle.
     */
    private int fromPosition;
    private int toPosition;
    private boolean isMoving = false;
    /**
     * Row index saved by onDelete and removed later, when onPosition receives 3.
     */
    private int deletePosition;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindItem((EditAllWatchlistViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    public EditAllWatchlistsAdapter(Context context, List<Watchlist> lists, WatchlistDragHelper _dragHelper) {
        dragHelper = _dragHelper;
        this.context = context;
        this.watchlists = lists;
        this.deleteListener = this;
    }

    public EditAllWatchlistViewHolder createItemView(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_all_watchlist_item, parent, false);
        return new EditAllWatchlistViewHolder(v);
    }

    public void bindItem(final EditAllWatchlistViewHolder holder, final int position) {

        final Watchlist watchlist = watchlists.get(position);
        final String title = watchlist.getListName();
        holder.titleView.setText(title);

        holder.deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens a confirmation dialog with this adapter as listener, passing the position
                // and watchlist captured at bind time so they come back to onDelete.
                WatchlistDialogs.showDeleteWatchlistDialog(deleteListener, context, position, watchlist);
            }
        });

        holder.gripperView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN starts a drag; returning false leaves the event unconsumed, so
                // other touch handling still sees it.
                if (androidx.core.view.MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_DOWN) {
                    dragHelper.startDrag(holder);
                }
                return  false;
            }
        });

        holder.titleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Title taps go to the drag helper with the list name and the position captured at
                // bind time.
                dragHelper.onTitleClick(watchlist.getListName(), position);
            }
        });
    }

    public void removeItem(int position) {

        // This only notifies the RecyclerView and relies on the entry already being gone from the
        // shared list; otherwise getItemCount would not match.
        notifyItemRemoved(position);
        // Rows from the removed position onward are rebound, so their click handlers capture
        // updated positions.
        notifyItemRangeChanged(position, watchlists.size());
        // The drag helper's session is ended after the removal.
        dragHelper.onDragEnd();
    }

    @Override
    public boolean isSwapAllowed(int from, int to) {
        Log.d(TAG, "onItemMove watchlist fromPos: " + fromPosition + " toPos " +toPosition);
        // Every swap goes to the presenter at once, with this adapter as callback, and the move is
        // always allowed.
        watchlistManager.moveWatchlist(from, to, this);
        // For example, dragging row 1 down to 3 calls this with (1,2) and then (2,3): fromPosition
        // becomes 1 on the first call and toPosition ends at 3.
        if (!isMoving) {
            isMoving = true;
            fromPosition = from;
        }

        toPosition = to;
        notifyItemMoved(from, to);
        return true;
    }

    @Override
    public int getItemCount() {
        return watchlists.size();
    }

    @Override
    public void onDelete(Watchlist watchlist, int position) {
        Log.d(EditAllWatchlistsAdapter.class.getCanonicalName(), "EditAllWatchlistAdapter onDelete -> deletewatchlist");
        watchlistManager.saveWatchlist(watchlist, this);
        deletePosition = position;
    }

    @Override
    public void onItemIdle(ScrollListener scrollListener) {
        Log.d(TAG, "onItemIdle");
        // scrollListener may be null; onStop is called only when one is given.
        if (scrollListener != null) {
            scrollListener.onStop();
        }
        // The refresh happens once per drag, and only if at least one swap has happened since the
        // last idle.
        if (isMoving) {
            isMoving = false;
            Log.d(TAG, "onItemIdle updating watchlist fromPos: " + fromPosition + " toPos "+ toPosition );
            watchlistManager.refreshWatchlists(this);
        }
    }

    @Override
    public void onPosition(int position) {
        Log.d(EditAllWatchlistsAdapter.class.getCanonicalName(), "alex here 1 "+ position);
        // A code of 3 removes the row saved by onDelete, 6 cancels the drag, and any other code is
        // ignored.
        if (position == 3) {
            removeItem(deletePosition);
        }else if (position == 6) {
            dragHelper.onDragCancel();
        }
    }

    @Override
    public void onMessage(String msg) {
        // Errors are shown only when the WL360_USER preference is true (default false); otherwise
        // the message is dropped.
        if (SharedPreferenceHelper.getInstance().getBoolean("WL360_USER", false)) {
            String message = WatchlistDialogs.getWatchlistErrorMessage(msg);
            // The message is mapped before the context check, and with no context no dialog is
            // built.
            if (context == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(AppConstants.WATCHLIST_ERROR_TITLE).setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            builder.create().show();
        }
    }
}
