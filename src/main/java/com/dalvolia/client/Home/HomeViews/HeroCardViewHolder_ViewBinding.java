/*
 * Connects each view field of HeroCardViewHolder to a view found by id inside the source view, and
 * clears the fields again on unbind. Utils.findRequiredView and findRequiredViewAsType fail with
 * an error naming the quoted field when an id is absent or the view has another type. The layout
 * must therefore contain all eighteen ids. unbind may run only once, because the target reference
 * is dropped before the fields are cleared.
 */
package com.dalvolia.client.Home.HomeViews;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class HeroCardViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the holder between construction and unbind; afterwards it is null.
     */
    private HeroCardViewHolder target;

    /**
     * Runs every lookup immediately, so any layout mismatch surfaces when the holder binds, not at
     * first use.
     */
    public HeroCardViewHolder_ViewBinding(HeroCardViewHolder target, View source) {
        this.target = target;

        // heroCardHeader is taken as a plain View with no type check; every other field is checked
        // against its declared class.
        target.heroCardHeader = Utils.findRequiredView(source, R.id.hero_card_header, "field 'heroCardHeader'");
        target.heroHeader = Utils.findRequiredViewAsType(source, R.id.hero_header, "field 'heroHeader'", TextView.class);
        target.heroHeadline1 = Utils.findRequiredViewAsType(source, R.id.hero_headline1, "field 'heroHeadline1'", ViewGroup.class);
        target.heroHeadline2 = Utils.findRequiredViewAsType(source, R.id.hero_headline2, "field 'heroHeadline2'", ViewGroup.class);
        target.heroHeadline3 = Utils.findRequiredViewAsType(source, R.id.hero_headline3, "field 'heroHeadline3'", ViewGroup.class);
        target.heroHeadline4 = Utils.findRequiredViewAsType(source, R.id.hero_headline4, "field 'heroHeadline4'", ViewGroup.class);
        target.heroHeadline5 = Utils.findRequiredViewAsType(source, R.id.hero_headline5, "field 'heroHeadline5'", ViewGroup.class);
        // moreHeadlines is bound like the headline rows, though the holder only makes it visible
        // for Top News cards.
        target.moreHeadlines = Utils.findRequiredViewAsType(source, R.id.more_headlines, "field 'moreHeadlines'", ViewGroup.class);
        target.heroHeadline6 = Utils.findRequiredViewAsType(source, R.id.hero_headline6, "field 'heroHeadline6'", ViewGroup.class);
        target.heroHeadline7 = Utils.findRequiredViewAsType(source, R.id.hero_headline7, "field 'heroHeadline7'", ViewGroup.class);
        target.heroHeadline8 = Utils.findRequiredViewAsType(source, R.id.hero_headline8, "field 'heroHeadline8'", ViewGroup.class);
        target.heroHeadline9 = Utils.findRequiredViewAsType(source, R.id.hero_headline9, "field 'heroHeadline9'", ViewGroup.class);
        target.heroHeadline10 = Utils.findRequiredViewAsType(source, R.id.hero_headline10, "field 'heroHeadline10'", ViewGroup.class);
        target.heroThumbnail = Utils.findRequiredViewAsType(source, R.id.hero_thumbnail, "field 'heroThumbnail'", ImageView.class);
        target.heroThumbnailFrame = Utils.findRequiredViewAsType(source, R.id.hero_thumbnail_frame, "field 'heroThumbnailFrame'", ViewGroup.class);
        target.videoOverlay = Utils.findRequiredViewAsType(source, R.id.video_overlay, "field 'videoOverlay'", ImageView.class);
        target.proBadge = Utils.findRequiredViewAsType(source, R.id.pro_badge, "field 'proBadge'", ImageView.class);
        // The placeholder uses the id placeHolder, whose name differs from the field it fills.
        target.placeHolderOverlay = Utils.findRequiredViewAsType(source, R.id.placeHolder, "field 'placeHolderOverlay'", ImageView.class);
    }

    @Override
    public void unbind() {
        HeroCardViewHolder target = this.target;
        // A second unbind finds target null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing mirrors the binding list field by field, so a field added to one list must also
        // be added to the other.
        target.heroCardHeader = null;
        target.heroHeader = null;
        target.heroHeadline1 = null;
        target.heroHeadline2 = null;
        target.heroHeadline3 = null;
        target.heroHeadline4 = null;
        target.heroHeadline5 = null;
        target.moreHeadlines = null;
        target.heroHeadline6 = null;
        target.heroHeadline7 = null;
        target.heroHeadline8 = null;
        target.heroHeadline9 = null;
        target.heroHeadline10 = null;
        target.heroThumbnail = null;
        target.heroThumbnailFrame = null;
        target.videoOverlay = null;
        target.proBadge = null;
        target.placeHolderOverlay = null;
    }
}
