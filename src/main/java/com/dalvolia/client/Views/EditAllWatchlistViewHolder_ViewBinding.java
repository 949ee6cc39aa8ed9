/*
 * Assigns the holder's gripper, title, delete and layout views by looking each id up in the row
 * view, and findRequiredViewAsType throws if one is absent or has another type. unbind nulls the
 * target and then all four fields, so a second call throws IllegalStateException instead of
 * touching a released holder.
 */
package com.dalvolia.client.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

public class EditAllWatchlistViewHolder_ViewBinding implements Unbinder {
    private EditAllWatchlistViewHolder target;

    public EditAllWatchlistViewHolder_ViewBinding(EditAllWatchlistViewHolder target, View source) {
        this.target = target;

        target.gripperView = Utils.findRequiredViewAsType(source, R.id.gripperView, "field 'gripperView'", ImageView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TextView.class);
        target.deleteView = Utils.findRequiredViewAsType(source, R.id.deleteView, "field 'deleteView'", ImageView.class);
        target.watchlistLayout = Utils.findRequiredViewAsType(source, R.id.watchlistLayout, "field 'watchlistLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        EditAllWatchlistViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target before the fields is what makes any later unbind fail the check
        // above.
        this.target = null;

        target.gripperView = null;
        target.titleView = null;
        target.deleteView = null;
        target.watchlistLayout = null;
    }
}
