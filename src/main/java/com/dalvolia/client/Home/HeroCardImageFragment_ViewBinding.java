/*
 * Connects HeroCardImageFragment's view fields to views found in an inflated layout, and clears
 * them again. The constructor looks up each id as optional, so a view the layout lacks leaves its
 * field null instead of failing. unbind nulls every field and drops the target, and it may run
 * only once.
 */
package com.dalvolia.client.Home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class HeroCardImageFragment_ViewBinding implements Unbinder
{
    /**
     * Non-null until unbind; null marks the bindings as cleared.
     */
    private HeroCardImageFragment target;

    public HeroCardImageFragment_ViewBinding(HeroCardImageFragment target, View source)
    {
        this.target = target;

        // The quoted string names the field in the library's error message if the found view has
        // the wrong type.
        target.headline = Utils.findOptionalViewAsType(source, R.id.hero_headline1, "field 'headline'", ViewGroup.class);
        target.thumbnail = Utils.findOptionalViewAsType(source, R.id.hero_thumbnail, "field 'thumbnail'", ImageView.class);
        target.thumbnailFrame = Utils.findOptionalViewAsType(source, R.id.hero_thumbnail_frame,
                "field 'thumbnailFrame'", ViewGroup.class);
        target.videoOverlay = Utils.findOptionalViewAsType(source, R.id.video_overlay,
                "field 'videoOverlay'", ImageView.class);
        target.placeHolderOverlay = Utils.findOptionalViewAsType(source, R.id.placeHolder,
                "field 'placeHolderOverlay'", ImageView.class);
        target.heroHeadlines = Utils.findOptionalViewAsType(source, R.id.hero_headlines,
                "field 'heroHeadlines'", ViewGroup.class);
        target.heroHeadlines1 = Utils.findOptionalViewAsType(source, R.id.hero_headlines1,
                "field 'heroHeadlines1'", ViewGroup.class);
        target.heroHeadlines2 = Utils.findOptionalViewAsType(source, R.id.hero_headlines2,
                "field 'heroHeadlines2'", ViewGroup.class);
    }

    @Override
    public void unbind()
    {
        HeroCardImageFragment target = this.target;
        if (target == null)
        {
            // A second call to unbind fails here.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields drops the fragment's references to the old view tree.
        target.headline = null;
        target.thumbnail = null;
        target.thumbnailFrame = null;
        target.videoOverlay = null;
        target.placeHolderOverlay = null;
        target.heroHeadlines = null;
        target.heroHeadlines1 = null;
        target.heroHeadlines2 = null;
    }
}
