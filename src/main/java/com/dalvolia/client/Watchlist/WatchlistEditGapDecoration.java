package com.dalvolia.client.Watchlist;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.R;

/**
 * While edit mode is active, fills the gap that row-removal animations leave between shifting rows
 * with the red color.
 */
class WatchlistEditGapDecoration extends RecyclerView.ItemDecoration {
    Drawable background;
    boolean initialized;
    WatchlistFragment fragment;

    WatchlistEditGapDecoration(WatchlistFragment fragment) {
        this.fragment = fragment;
    }

    private void initBackground () {
        background = new ColorDrawable(fragment.getResources().getColor(R.color.markets_red));
        initialized = true;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

        // Outside edit mode, nothing is drawn and no invalidation is requested.
        if (!fragment.isActionModeActive()) {
            return;
        }

        if (!initialized) {
            initBackground();
        }

        // isRunning() is false when there are no more animations.
        if (parent.getItemAnimator().isRunning()) {

            int left = 0;
            int right = parent.getWidth();
            int top;
            int bottom;

            // find the views that are being shifted during this frame
            int childCount = parent.getLayoutManager().getChildCount();
            View upperView = null;
            View lowerView = null;
            for (int i = 0; i < childCount; i++) {
                View moving = parent.getLayoutManager().getChildAt(i);
                if (moving.getTranslationY() < 0.0f) {
                    // view is being shifted upward (because something above is being removed)
                    upperView = moving;
                } else if (moving.getTranslationY() > 0.0f) {
                    // view is being shifted downward (because something above this is being removed)
                    if (lowerView == null) {
                        lowerView = moving;
                    }
                }
            }

            if (upperView != null && lowerView != null) {
                // fill the gap between the upper and the lower view
                top = upperView.getBottom() + ((int) upperView.getTranslationY());
                bottom = lowerView.getTop() + ((int) lowerView.getTranslationY());
            } else if (upperView != null) {
                // With only upward movement the gap lies below the moved view: bottom 500 and
                // translation -120 fill 380 to 500.
                top = upperView.getBottom() + ((int) upperView.getTranslationY());
                bottom = upperView.getBottom();
            } else if (lowerView == null) {
                // no views animating
                top = 0;
                bottom = 0;
            } else {
                top = lowerView.getTop();
                bottom = lowerView.getTop() + ((int) lowerView.getTranslationY());
            }

            background.setBounds(left, top, right, bottom);
            background.draw(canvas);
        }

        super.onDrawOver(canvas, parent, state);
        // Invalidating on every edit-mode frame keeps this decoration redrawing while the
        // animation runs.
        fragment.rootView.invalidate();
    }
}
