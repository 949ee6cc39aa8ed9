/*
 * Binds the twelve views of a NewsHeroCardViewHolder from a row view and releases them on unbind.
 * Every lookup is required except the card's, which may be absent. unbind clears the target first,
 * then each field, and throws on a second call.
 */
package com.dalvolia.client.Views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class NewsHeroCardViewHolder_ViewBinding implements Unbinder {
  private NewsHeroCardViewHolder target;

  public NewsHeroCardViewHolder_ViewBinding(NewsHeroCardViewHolder target, View source) {
    this.target = target;

    // An optional lookup: a missing news_card leaves newsCard null instead of throwing, though a
    // view of the wrong type still fails.
    target.newsCard = Utils.findOptionalViewAsType(source, R.id.news_card, "field 'newsCard'", CardView.class);
    // From here on each lookup is required and throws if the id is absent or the view has another
    // type, naming the field in the message.
    target.newsItemLayout = Utils.findRequiredViewAsType(source, R.id.news_item_layout, "field 'newsItemLayout'", ViewGroup.class);
    target.heroHeader = Utils.findRequiredViewAsType(source, R.id.hero_header, "field 'heroHeader'", TextView.class);
    // The hero_thumbnail_frame id is stored in the field named newsFrameLayout.
    target.newsFrameLayout = Utils.findRequiredViewAsType(source, R.id.hero_thumbnail_frame, "field 'newsFrameLayout'", FrameLayout.class);
    target.heroHeadline = Utils.findRequiredViewAsType(source, R.id.hero_headline, "field 'heroHeadline'", TextView.class);
    target.heroTimeAgo = Utils.findRequiredViewAsType(source, R.id.hero_time_ago, "field 'heroTimeAgo'", TextView.class);
    target.proBadge = Utils.findRequiredViewAsType(source, R.id.pro_badge, "field 'proBadge'", ImageView.class);
    target.watchlistNewsHeadline = Utils.findRequiredViewAsType(source, R.id.watchlist_news_headline, "field 'watchlistNewsHeadline'", TextView.class);
    target.heroThumbnail = Utils.findRequiredViewAsType(source, R.id.hero_thumbnail, "field 'heroThumbnail'", ImageView.class);
    target.videoOverlay = Utils.findRequiredViewAsType(source, R.id.video_overlay, "field 'videoOverlay'", ImageView.class);
    target.adOverlay = Utils.findRequiredViewAsType(source, R.id.ad_overlay, "field 'adOverlay'", ImageView.class);
    target.adFrame = Utils.findRequiredViewAsType(source, R.id.ad_frame, "field 'adFrame'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    NewsHeroCardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row's views.
    target.newsCard = null;
    target.newsItemLayout = null;
    target.heroHeader = null;
    target.newsFrameLayout = null;
    target.heroHeadline = null;
    target.heroTimeAgo = null;
    target.proBadge = null;
    target.watchlistNewsHeadline = null;
    target.heroThumbnail = null;
    target.videoOverlay = null;
    target.adOverlay = null;
    target.adFrame = null;
  }
}
