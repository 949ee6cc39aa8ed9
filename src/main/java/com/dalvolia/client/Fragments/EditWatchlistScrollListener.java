package com.dalvolia.client.Fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AnimationUtils2;

/**
 * Hides the floating button when dragging starts and shows it again when scrolling stops. Edit
 * mode blocks both.
 */
class EditWatchlistScrollListener extends RecyclerView.OnScrollListener {
    final EditWatchlistFragment fragment;

    EditWatchlistScrollListener(EditWatchlistFragment editWatchlistFragment) {
        super();
        this.fragment = editWatchlistFragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Ignore drag changes within a second of the last FAB toggle; idle always passes
        if (newState == 0 || System.currentTimeMillis() - fragment.lastToggleTime > 1000) {
            super.onScrollStateChanged(recyclerView, newState);
            // 1 is SCROLL_STATE_DRAGGING and 0 is SCROLL_STATE_IDLE. SETTLING (2) changes nothing.
            if (newState == 1) {
                // fabShown stops repeated hide animations while the button is already hidden.
                if (!fragment.isEditMode && fragment.fabShown) {
                    AnimationUtils2.animateVisibility(fragment.rootView.findViewById(R.id.fab_image_button), false, fragment.fabAnimationListener);
                    // Each toggle restarts the one-second window. For example, a show at 0 ms
                    // followed by a drag at 800 ms is ignored, so the button stays shown.
                    fragment.lastToggleTime = System.currentTimeMillis();
                    fragment.fabShown = false;
                }
            } else if (newState == 0 && !fragment.isEditMode) {
                AnimationUtils2.animateVisibility(fragment.rootView.findViewById(R.id.fab_image_button), true, fragment.fabAnimationListener);
                fragment.lastToggleTime = System.currentTimeMillis();
                fragment.fabShown = true;
            }
        }
    }
}
