/*
 * Links eleven view fields of VideosHeroCardViewHolder to views found by id in the source view,
 * and clears them all in unbind. The fields cover the card, the thumbnail frame and image, the
 * overlay, the badge, the headlines, the placeholders and the show name. Every lookup is required,
 * so the layout must contain each id and type or binding throws with a message naming the field.
 */
package com.dalvolia.client.Views;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class VideosHeroCardViewHolder_ViewBinding implements Unbinder {
  private VideosHeroCardViewHolder target;

  public VideosHeroCardViewHolder_ViewBinding(VideosHeroCardViewHolder target, View source) {
    this.target = target;

    target.videoItemLayout = Utils.findRequiredViewAsType(source, R.id.video_item_layout, "field 'videoItemLayout'", LinearLayout.class);
    target.videosCardView = Utils.findRequiredViewAsType(source, R.id.videos_card_item, "field 'videosCardView'", CardView.class);
    target.videosFrameLayout = Utils.findRequiredViewAsType(source, R.id.hero_thumbnail_frame, "field 'videosFrameLayout'", FrameLayout.class);
    target.heroHeadline = Utils.findRequiredViewAsType(source, R.id.hero_headline, "field 'heroHeadline'", TextView.class);
    target.heroThumbnail = Utils.findRequiredViewAsType(source, R.id.hero_thumbnail, "field 'heroThumbnail'", ImageView.class);
    target.videoOverlay = Utils.findRequiredViewAsType(source, R.id.video_overlay, "field 'videoOverlay'", ImageView.class);
    target.proBadge = Utils.findRequiredViewAsType(source, R.id.pro_badge, "field 'proBadge'", ImageView.class);
    target.watchlistNewsHeadliner = Utils.findRequiredViewAsType(source, R.id.watchlist_news_headline, "field 'watchlistNewsHeadliner'", TextView.class);
    // placeholder is looked up as an ImageView while grayPlaceHolder is a LinearLayout; each
    // layout view must have the matching type or the lookup throws.
    target.placeholder = Utils.findRequiredViewAsType(source, R.id.placeHolder, "field 'placeholder'", ImageView.class);
    target.showName = Utils.findRequiredViewAsType(source, R.id.showName, "field 'showName'", TextView.class);
    target.grayPlaceHolder = Utils.findRequiredViewAsType(source, R.id.grayPlaceHolder, "field 'grayPlaceHolder'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VideosHeroCardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference before the fields are nulled is what makes a repeated call fail the
    // check above.
    this.target = null;

    target.videoItemLayout = null;
    target.videosCardView = null;
    target.videosFrameLayout = null;
    target.heroHeadline = null;
    target.heroThumbnail = null;
    target.videoOverlay = null;
    target.proBadge = null;
    target.watchlistNewsHeadliner = null;
    target.placeholder = null;
    target.showName = null;
    target.grayPlaceHolder = null;
  }
}
