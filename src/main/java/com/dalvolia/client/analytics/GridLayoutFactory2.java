/*
 * Chooses how many columns a RecyclerView grid gets from the device-type and orientation checks in
 * DeviceUtils: tablets get 2 columns in portrait and 3 in landscape, and other devices get 1 in
 * either orientation.
 */
package com.dalvolia.client.analytics;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dalvolia.client.Utilities.DeviceUtils;

public class GridLayoutFactory2 {

    public GridLayoutFactory2() {
    }

    public GridLayoutManager getLayoutManager(Context context) {

        if (DeviceUtils.isTablet(context)) {
            return createGridLayout(context);
        } else {
            return createSingleColumnLayout(context);
        }
    }

    private GridLayoutManager createGridLayout(Context context) {
        // The column count is fixed when the manager is built, and this method does not update an
        // existing manager after a rotation.
        if (DeviceUtils.isPortrait(context)) {
            return new GridLayoutManager(context, 2);
        } else {
            return new GridLayoutManager(context, 3);
        }
    }

    private GridLayoutManager createSingleColumnLayout(Context context) {
        if (DeviceUtils.isPortrait(context)) {
            return new GridLayoutManager(context, 1);
        } else {
            return new GridLayoutManager(context, 1);
        }
    }
}
