/*
 * Connects SpecialReportsHolder's public view fields to views found in its row layout, then clears
 * them again. The constructor looks each required id up once, and unbind nulls every field; it may
 * be called only once.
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

public class SpecialReportsHolder_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which marks the binding as cleared.
   */
  private SpecialReportsHolder target;

  @UiThread
  public SpecialReportsHolder_ViewBinding(SpecialReportsHolder target, View source) {
    this.target = target;

    target.heroCardHeader = Utils.findRequiredView(source, R.id.hero_card_header, "field 'heroCardHeader'");
    target.heroHeader = Utils.findRequiredViewAsType(source, R.id.hero_header, "field 'heroHeader'", TextView.class);
    target.link = Utils.findRequiredViewAsType(source, R.id.link, "field 'link'", TextView.class);
    target.heroThumbnail = Utils.findRequiredViewAsType(source, R.id.hero_thumbnail, "field 'heroThumbnail'", ImageView.class);
    target.placeHolder = Utils.findRequiredViewAsType(source, R.id.placeHolder, "field 'placeHolder'", ImageView.class);
    // heroHeadline1 is found through the thumbnail-frame id, not a headline id, matching its
    // annotation in the holder.
    target.heroHeadline1 = Utils.findRequiredViewAsType(source, R.id.hero_thumbnail_frame, "field 'heroHeadline1'", ViewGroup.class);
    target.heroHeadline2 = Utils.findRequiredViewAsType(source, R.id.hero_headline2, "field 'heroHeadline2'", ViewGroup.class);
    target.heroHeadline3 = Utils.findRequiredViewAsType(source, R.id.hero_headline3, "field 'heroHeadline3'", ViewGroup.class);
    target.heroHeadline4 = Utils.findRequiredViewAsType(source, R.id.hero_headline4, "field 'heroHeadline4'", ViewGroup.class);
    target.heroHeadline5 = Utils.findRequiredViewAsType(source, R.id.hero_headline5, "field 'heroHeadline5'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialReportsHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.heroCardHeader = null;
    target.heroHeader = null;
    target.link = null;
    target.heroThumbnail = null;
    target.placeHolder = null;
    target.heroHeadline1 = null;
    target.heroHeadline2 = null;
    target.heroHeadline3 = null;
    target.heroHeadline4 = null;
    target.heroHeadline5 = null;
  }
}
