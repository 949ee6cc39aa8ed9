/*
 * Connects LatestEpisodesHolder's public view fields to views found in its row layout, then clears
 * them again. The constructor looks each id up once, and unbind nulls every field; unbind may be
 * called only once per binding.
 */
package com.dalvolia.client.Home.HomeViews;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class LatestEpisodesHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as cleared.
   */
  private LatestEpisodesHolder target;

  @UiThread
  public LatestEpisodesHolder_ViewBinding(LatestEpisodesHolder target, View source) {
    this.target = target;

    // heroCardHeader is looked up as a plain View, so no type cast is checked for it.
    target.heroCardHeader = Utils.findRequiredView(source, R.id.hero_card_header, "field 'heroCardHeader'");
    target.heroHeader = Utils.findRequiredViewAsType(source, R.id.hero_header, "field 'heroHeader'", TextView.class);
    target.moreLink = Utils.findRequiredViewAsType(source, R.id.link, "field 'moreLink'", TextView.class);
    target.heroThumbnail = Utils.findRequiredViewAsType(source, R.id.hero_thumbnail, "field 'heroThumbnail'", ImageView.class);
    target.heroThumbnailFrame = Utils.findRequiredViewAsType(source, R.id.hero_thumbnail_frame, "field 'heroThumbnailFrame'", ViewGroup.class);
    target.placeHolder = Utils.findRequiredViewAsType(source, R.id.placeHolder, "field 'placeHolder'", ImageView.class);
    target.videoOverlay = Utils.findRequiredViewAsType(source, R.id.video_overlay, "field 'videoOverlay'", ImageView.class);
    target.heroHeadline1 = Utils.findRequiredViewAsType(source, R.id.hero_headline1, "field 'heroHeadline1'", ViewGroup.class);
    target.heroHeadline2 = Utils.findRequiredViewAsType(source, R.id.hero_headline2, "field 'heroHeadline2'", ViewGroup.class);
    target.heroHeadline3 = Utils.findRequiredViewAsType(source, R.id.hero_headline3, "field 'heroHeadline3'", ViewGroup.class);
    target.heroHeadline4 = Utils.findRequiredViewAsType(source, R.id.hero_headline4, "field 'heroHeadline4'", ViewGroup.class);
    target.heroHeadline5 = Utils.findRequiredViewAsType(source, R.id.hero_headline5, "field 'heroHeadline5'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LatestEpisodesHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field set in the constructor, so the holder keeps no references to the views.
    target.heroCardHeader = null;
    target.heroHeader = null;
    target.moreLink = null;
    target.heroThumbnail = null;
    target.heroThumbnailFrame = null;
    target.placeHolder = null;
    target.videoOverlay = null;
    target.heroHeadline1 = null;
    target.heroHeadline2 = null;
    target.heroHeadline3 = null;
    target.heroHeadline4 = null;
    target.heroHeadline5 = null;
  }
}
