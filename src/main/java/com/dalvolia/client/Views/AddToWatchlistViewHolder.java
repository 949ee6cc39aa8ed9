/*
 * Holds a watchlist title row and reacts to scroll callbacks. onScrollTo tints the whole row light
 * grey whatever the position, onStart clears it to transparent, and onStop leaves the colour
 * unchanged.
 */
package com.dalvolia.client.Views;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.Interfaces.ScrollListener;
import com.dalvolia.client.R;

public class AddToWatchlistViewHolder extends RecyclerView.ViewHolder implements ScrollListener {

    @BindView(R.id.titleView) public TextView titleView;

    @Override public void onStop() {

    }

    @Override public void onScrollTo(int position) {
        itemView.setBackgroundColor(Color.LTGRAY);
    }

    @Override public void onStart() {
        itemView.setBackgroundColor(Color.TRANSPARENT);
    }

    public AddToWatchlistViewHolder(View itemView) {
        super(itemView);
        // Binding must run first because it assigns titleView, which the font change below uses.
        ButterKnife.bind(this, itemView);
        if (titleView != null) {
            titleView.setTypeface(Typeface.SANS_SERIF);
        }
    }
}
