/*
 * Holds the views of a video hero card row. The constructor binds them with ButterKnife, and they
 * are exposed as public fields for callers to fill. Alongside the thumbnail, headline and badge it
 * carries a placeholder image, a show name and a grey placeholder layout, all bound from the same
 * row view.
 */
package com.dalvolia.client.Views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.R;

public class VideosHeroCardViewHolder extends RecyclerView.ViewHolder{

    @BindView(R.id.videos_card_item)
    public CardView videosCardView;

    @BindView(R.id.video_item_layout)
    public LinearLayout videoItemLayout;

    @BindView(R.id.hero_thumbnail_frame)
    public FrameLayout videosFrameLayout;

    @BindView(R.id.hero_headline)
    public TextView heroHeadline;

    @BindView(R.id.pro_badge)
    public ImageView proBadge;

    @BindView(R.id.watchlist_news_headline)
    public TextView watchlistNewsHeadliner;

    @BindView(R.id.hero_thumbnail)
    public ImageView heroThumbnail;

    @BindView(R.id.video_overlay)
    public ImageView videoOverlay;

    @BindView(R.id.placeHolder)
    public ImageView placeholder;

    @BindView(R.id.showName)
    public TextView showName;

    @BindView(R.id.grayPlaceHolder)
    public LinearLayout grayPlaceHolder;


    /**
     * Starts false; no method in this class reads or changes it.
     */
    private boolean highlighted = false;

    public VideosHeroCardViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

}
