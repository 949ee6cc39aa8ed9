/*
 * Connects a VolumeColumn's header and value views to the row layout and clears them on unbind.
 * The lookups are optional, so a layout without either id leaves that field null instead of
 * failing.
 */
package com.dalvolia.client.Views.QuoteColumnViews;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class VolumeColumn_ViewBinding implements Unbinder {
    private VolumeColumn target;

    public VolumeColumn_ViewBinding(VolumeColumn target, View source) {
        this.target = target;

        target.txtVolumeHeader = Utils.findOptionalViewAsType(source, R.id.txtVolumeHeader, "field 'txtVolumeHeader'", TextView.class);
        target.txtVolume = Utils.findOptionalViewAsType(source, R.id.txtVolume, "field 'txtVolume'", TextView.class);
    }

    @Override
    public void unbind() {
        VolumeColumn target = this.target;
        // Unbinding twice throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtVolumeHeader = null;
        target.txtVolume = null;
    }
}
