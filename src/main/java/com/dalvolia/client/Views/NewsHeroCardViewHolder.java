/*
 * Holds the views of a news hero card row. The constructor binds them with ButterKnife, and they
 * are exposed as public fields for callers to fill. The holder also stores a highlighted flag that
 * callers can set and read.
 */
package com.dalvolia.client.Views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvolia.client.R;

public class NewsHeroCardViewHolder extends RecyclerView.ViewHolder {


    /**
     * The matching binding class looks this view up as optional, so newsCard may be null when the
     * layout has no card; every other view here is required.
     */
    @BindView(R.id.news_card)
    public CardView newsCard;

    @BindView(R.id.news_item_layout)
    public ViewGroup newsItemLayout;

    @BindView(R.id.hero_header)
    public TextView heroHeader;

    @BindView(R.id.hero_thumbnail_frame)
    public FrameLayout newsFrameLayout;

    @BindView(R.id.hero_headline)
   public TextView heroHeadline;

    @BindView(R.id.hero_time_ago)
   public  TextView heroTimeAgo;

    @BindView(R.id.pro_badge)
   public ImageView proBadge;

    @BindView(R.id.watchlist_news_headline)
   public TextView watchlistNewsHeadline;

    @BindView(R.id.hero_thumbnail)
   public ImageView heroThumbnail;

    @BindView(R.id.video_overlay)
   public ImageView videoOverlay;

    @BindView(R.id.ad_overlay)
   public ImageView adOverlay;

    @BindView(R.id.ad_frame)
   public FrameLayout adFrame;

    /**
     * A plain flag kept with the holder; setHighlighted and isHighlighted only write and read it
     * and change no view.
     */
    private boolean highlighted = false;

    public NewsHeroCardViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void setHighlighted(boolean isHighlighted) {
        this.highlighted = isHighlighted;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

}
