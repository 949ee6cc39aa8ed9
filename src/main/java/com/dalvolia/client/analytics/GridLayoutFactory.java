/*
 * Picks a RecyclerView grid column count from device type and orientation: tablets get 2 columns
 * in portrait and 3 in landscape, phones get 1 and 2.
 */
package com.dalvolia.client.analytics;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dalvolia.client.Utilities.DeviceUtils;

public class GridLayoutFactory {
    public GridLayoutManager createGridLayoutManager(Context context) {
        // Device type is checked first and each helper then checks orientation, so a landscape
        // phone gets the same 2 columns as a portrait tablet.
        return DeviceUtils.isTablet(context) ? createTabletGridLayout(context) : createPhoneGridLayout(context);
    }

    private GridLayoutManager createTabletGridLayout(Context context) {
        if (DeviceUtils.isPortrait(context)) {
            return new GridLayoutManager(context, 2);
        } else {
            return new GridLayoutManager(context, 3);
        }
    }

    private GridLayoutManager createPhoneGridLayout(Context context) {
        if (DeviceUtils.isPortrait(context)) {
            return new GridLayoutManager(context, 1);
        } else {
            return new GridLayoutManager(context, 2);
        }
    }
}
