/*
 * Supplies a horizontal row of show tiles to a RecyclerView from a list of Shows. Creating a
 * holder inflates one tile layout and, on the first call only, saves a copy of the tile's default
 * layout params. Binding sets the title, hides the headline and overlay, widens the last tile's
 * layout with a trailing margin, loads the thumbnail with Picasso and makes the thumbnail open the
 * show page. The saved params are shared across all binds, so a recycled tile that was once last
 * gets its normal layout back.
 */
package com.dalvolia.client.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvolia.client.Activities.ShowPageActivity;
import com.dalvolia.client.Models.Shows;
import com.dalvolia.client.R;
import com.dalvolia.client.Views.VideosHeroCardViewHolder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HeroVideosAdapter extends RecyclerView.Adapter {

    /**
     * Replaced by the constructor's list; the adapter keeps a reference to the caller's list, so
     * getItemCount reads its current size.
     */
    List<Shows> shows = new ArrayList<>();
    int selectedPosition = 0;
    /**
     * Copy of the tile's params as inflated from the layout, taken from the first holder created
     * and restored on every bind that is not the last position.
     */
    private LinearLayout.LayoutParams defaultTileParams;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHeroViewHolder only builds VideosHeroCardViewHolder
        // instances.
        bindHeroCard((VideosHeroCardViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHeroViewHolder(parent, viewType);
    }

    public HeroVideosAdapter(List<Shows> shows) {
        this.shows = shows;
    }

    public VideosHeroCardViewHolder createHeroViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.videos_card_item, parent, false);
        VideosHeroCardViewHolder holder = new VideosHeroCardViewHolder(view);
        if (defaultTileParams == null) {
            // A copy is stored so later setLayoutParams calls on any tile cannot change the saved
            // defaults.
            defaultTileParams = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) holder.videoItemLayout.getLayoutParams());
        }
        return holder;
    }

    public void bindHeroCard(final VideosHeroCardViewHolder holder, int position) {


        final Shows show = shows.get(position);
        holder.showName.setText(shows.get(position).getTitle());

        // Shown again on each bind because a recycled holder may still have it hidden from an
        // earlier successful image load.
        holder.grayPlaceHolder.setVisibility(View.VISIBLE);
        hideOverlay(holder);

        holder.heroHeadline.setVisibility(View.GONE);

        //Padding on last item
        if (position == (getItemCount() - 1)) {
            // getDimension returns pixels as a float and the cast truncates, e.g. 160.75 becomes
            // 160.
            int tileWidth = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.video_tile_width);
            int tileMargin = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.video_tile_margin);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(tileWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Only the right margin is set, giving space after the final tile at the end of the
            // scroll.
            layoutParams.setMargins(0, 0, tileMargin, 0);
            holder.videoItemLayout.setLayoutParams(layoutParams);
        } else if (defaultTileParams != null) {
            // A fresh copy of the defaults undoes the last-item params when a holder is reused at
            // another position.
            holder.videoItemLayout.setLayoutParams(new LinearLayout.LayoutParams(defaultTileParams));
        }
        loadThumbnail(holder, show);


        holder.heroThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the show page for the show captured when this tile was bound, using the
                // clicked view's context.
                v.getContext().startActivity(ShowPageActivity.createIntent(v.getContext(), show));
            }
        });

    }

    private void loadThumbnail(final VideosHeroCardViewHolder holder, Shows show) {
        final String thumbnail = show.getThumbnailURL();


        if (thumbnail != null && !thumbnail.isEmpty()) {

            // fit() sizes the request to the image view's measured bounds; the gray placeholder is
            // hidden only once the load succeeds.
            Picasso.get().load(thumbnail)
                    .fit()
                    .centerCrop()
                    .into(holder.heroThumbnail, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.grayPlaceHolder.setVisibility(View.GONE);
                            // After the first load succeeds, the same URL is requested again with
                            // noFade, so it draws without the fade-in animation.
                            Picasso.get().load(thumbnail)
                                    .fit()
                                    .centerCrop()
                                    .noFade()
                                    .into(holder.heroThumbnail);
                        }

                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                        }
                    });


        } else {
            // With no URL, any pending load for this recycled view is cancelled so an earlier
            // show's image cannot land on it, then the image is cleared and the placeholder and
            // name are shown.
            Picasso.get().cancelRequest(holder.heroThumbnail);
            holder.heroThumbnail.setImageDrawable(null);
            holder.grayPlaceHolder.setVisibility(View.VISIBLE);
            holder.showName.setVisibility(View.VISIBLE);
        }
    }

    private void hideOverlay(VideosHeroCardViewHolder holder) {
        holder.videoOverlay.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        return shows.size();
    }
}
