/*
 * Binds the walkthrough's five views from a root view into the activity's fields by resource id,
 * and clears them again on unbind.
 */
package com.dalvolia.client.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
    private WelcomeActivity target;

    /**
     * Each lookup is required and typed, so a missing id or a view of another class fails here
     * instead of later in onCreate.
     */
    public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
        this.target = target;

        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
        target.circles = Utils.findRequiredViewAsType(source, R.id.circles, "field 'circles'", LinearLayout.class);
        target.btnSkip = Utils.findRequiredViewAsType(source, R.id.btnSkip, "field 'btnSkip'", Button.class);
        target.btnDone = Utils.findRequiredViewAsType(source, R.id.done, "field 'btnDone'", Button.class);
        target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", ImageButton.class);
    }

    @Override
    public void unbind() {
        WelcomeActivity target = this.target;
        // Nulling target marks the binding as cleared, so a second unbind throws instead of
        // running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pager = null;
        target.circles = null;
        target.btnSkip = null;
        target.btnDone = null;
        target.btnNext = null;
    }
}
