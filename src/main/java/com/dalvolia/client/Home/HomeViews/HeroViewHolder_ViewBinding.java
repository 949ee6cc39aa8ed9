/*
 * Connects the four annotated fields of HeroViewHolder to views found by id, and clears them on
 * unbind. viewPager is left out because the holder's constructor looks it up itself. A missing id,
 * or a view that is not of the requested class, fails with an error naming the field. unbind may
 * run only once; a second call throws IllegalStateException.
 */
package com.dalvolia.client.Home.HomeViews;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class HeroViewHolder_ViewBinding implements Unbinder {
    private HeroViewHolder target;

    public HeroViewHolder_ViewBinding(HeroViewHolder target, View source) {
        this.target = target;

        target.heroCardHeader = Utils.findRequiredView(source, R.id.hero_card_header, "field 'heroCardHeader'");
        target.heroHeader = Utils.findRequiredViewAsType(source, R.id.hero_header, "field 'heroHeader'", TextView.class);
        target.dotsLayout = Utils.findRequiredViewAsType(source, R.id.dots, "field 'dotsLayout'", LinearLayout.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        HeroViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.heroCardHeader = null;
        target.heroHeader = null;
        target.dotsLayout = null;
        target.loadingView = null;
    }
}
