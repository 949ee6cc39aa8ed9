/*
 * This ItemTouchHelper callback drives drag reordering in a RecyclerView and keeps view holders,
 * which must implement ScrollListener, told when a drag starts and ends. Drags start only from
 * code, because long-press drag and swipe are both off. The static interacting flag is 1 while an
 * item is selected and 0 when idle. onMoved reads it to decide whether to stop the moved holders,
 * and onSelectedChanged sets it. The last source and target holders from onMoved are kept so the
 * RangeListener can be told about both once the interaction goes idle.
 */
package com.dalvolia.client.Utilities;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.Interfaces.RangeListener;
import com.dalvolia.client.Interfaces.ScrollListener;

public class ItemTouchCallback extends ItemTouchHelper.Callback {
    /**
     * Static, so it is shared by every instance of this callback.
     */
    public static int interacting = 0;

    private ScrollListener sourceHolder;
    private ScrollListener targetHolder;
    /**
     * Receives each attempted swap in onMove and the last moved holders when an interaction goes
     * idle.
     */
    private final RangeListener listener;

    public ItemTouchCallback(RangeListener listener) {
        this.listener = listener;

    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // With the standard ItemTouchHelper flags, 15 is UP|DOWN|LEFT|RIGHT drag with no
            // swipe.
            return makeMovementFlags(15, 0);
        } else {
            // Drag flags 3 are UP|DOWN and swipe flags 48 are START|END.
            return makeMovementFlags(3, 48);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Holders of different view types never swap. For matching types the listener is given
        // both adapter positions, and the move is always reported as done.
        if (source.getItemViewType() != target.getItemViewType()){
            return false;
        } else {
            listener.isSwapAllowed(source.getAdapterPosition(), target.getAdapterPosition());

            return true;
        }

    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, final RecyclerView.ViewHolder target, int toPos, int x, int y) {
        // These casts assume both holders implement ScrollListener; any other holder throws
        // ClassCastException here.
        ScrollListener holder1 = (ScrollListener)viewHolder;
        ScrollListener holder2 = (ScrollListener)target;
        sourceHolder = holder1;
        targetHolder = holder2;
        if (interacting == 0){
            holder1.onStop();
            holder2.onStop();
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        //no need to implement
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Undoes the fade that onChildDraw applies during a swipe, because holders are reused and
        // would otherwise keep a partial alpha.
        viewHolder.itemView.setAlpha(1.0f);
        if (viewHolder instanceof ScrollListener){
            ((ScrollListener)viewHolder).onStart();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE){
            // Alpha falls linearly with horizontal distance: at dX equal to half the item width it
            // is 0.5, and at the full width it is 0.
            final float alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        }else{
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The drag state passes both this check and the one below, so a dragged holder gets
        // onScrollTo twice.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE){
            interacting = 1;
            if (viewHolder instanceof ScrollListener){
                ((ScrollListener) viewHolder).onScrollTo(actionState);
            }
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE){
            interacting = 0;
            // Either holder may be null if no onMoved call happened since this callback was
            // created.
            listener.onItemIdle(sourceHolder);
            listener.onItemIdle(targetHolder);
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG){
            if (viewHolder instanceof ScrollListener){
                ((ScrollListener) viewHolder).onScrollTo(actionState);
            }
        }


        super.onSelectedChanged(viewHolder, actionState);
    }
}
