package com.dalvolia.client.Home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvolia.client.R;

/**
 * A class for all the components in the View.
 */
public class HomeFragment_ViewBinding implements Unbinder {
    /**
     * The target.
     */
    private HomeFragment target;

    /**
     * Instantiates a new Home fragment view binding.
     *
     * @param target the target
     * @param source the source
     */
    public HomeFragment_ViewBinding(HomeFragment target, View source) {
        this.target = target;

        // Required bindings throw if the layout lacks the ID or the view has another type.
        target.homeRecyclerView = Utils.findRequiredViewAsType(source, R.id.home_recycler, "field 'homeRecyclerView'", RecyclerView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    /**
     * Clears the binding target.
     */
    @Override
    public void unbind() {
        HomeFragment target = this.target;
        // unbind may run only once. Clearing the fields stops the fragment from holding views
        // after they are destroyed.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.homeRecyclerView = null;
        target.swipeRefreshLayout = null;
    }
}
