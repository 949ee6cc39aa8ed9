/*
 * Row of a watchlist being edited, with a checkbox, name, symbol and drag handle, coloured in
 * response to scroll-listener callbacks. onStart clears the outer row to transparent and sets the
 * inner layout to the card colour. onScrollTo picks the highlight colour only for position 2.
 * onStop returns both layers to the card colour 200 ms later.
 */
package com.dalvolia.client.Views;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Interfaces.ScrollListener;
import com.dalvolia.client.R;
import com.dalvolia.client.Utilities.AppDataManager;

public class EditWatchlistViewHolder extends RecyclerView.ViewHolder implements ScrollListener {

    @BindView(R.id.checkBox)    public CheckBox checkBox;
    @BindView(R.id.titleView)   public TextView  titleView;
    @BindView(R.id.symbolView)  public TextView  symbolView;
    @BindView(R.id.gripperView) public ImageView gripperView;
    @BindView(R.id.watchlistLayout) public RelativeLayout watchlistLayout;

    @Override
    public void onScrollTo(int position) {
        // Position 2 is the only value that selects the highlight; every other value resets the
        // layout to the card background.
        if (position == 2) {
            watchlistLayout.setBackgroundColor(AppDataManager.getColorCompat(itemView.getContext(), R.color.watchlist_selected_state_color));
        } else {
            watchlistLayout.setBackgroundColor(AppDataManager.getColorCompat(itemView.getContext(), R.color.card_background));
        }
    }

    @Override
    public void onStop() {
        // Posts to the calling thread's Looper, so onStop needs a Looper thread; nothing cancels
        // the posted runnable, so both itemView and watchlistLayout become card-coloured 200 ms
        // later whatever calls come in between.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                itemView.setBackgroundColor(AppDataManager.getColorCompat(itemView.getContext(), R.color.card_background));
                watchlistLayout.setBackgroundColor(AppDataManager.getColorCompat(itemView.getContext(), R.color.card_background));
            }
        }, 200);
    }

    @Override
    public void onStart() {
        watchlistLayout.setBackgroundColor(AppDataManager.getColorCompat(itemView.getContext(), R.color.card_background));
        itemView.setBackgroundColor(Color.TRANSPARENT);
    }

    public EditWatchlistViewHolder(View itemView) {
        super(itemView);
        // Binding must come first because it assigns every bound field that the callbacks and the
        // font change use.
        ButterKnife.bind(this, itemView);
        if (titleView != null) {
            titleView.setTypeface(Typeface.SANS_SERIF);
        }
    }
}
