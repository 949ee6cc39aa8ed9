/*
 * Extends BackActivity's binding for EditWatchlistActivity: the super constructor binds the shared
 * views first, then coordinator_layout is required and assigned to coordinatorLayout.
 */
package com.dalvolia.client.Activities;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class EditWatchlistActivity_ViewBinding extends BackActivity_ViewBinding {
    private EditWatchlistActivity target;

    public EditWatchlistActivity_ViewBinding(EditWatchlistActivity target, View source) {
        super(target, source);
        this.target = target;

        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    }

    @Override
    public void unbind() {
        EditWatchlistActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Its own field is cleared before super.unbind clears the shared ones; a second call
        // throws.
        target.coordinatorLayout = null;

        super.unbind();
    }
}
