/*
 * Builds a RecyclerView grid layout with one column; both orientation branches pass 1, so
 * orientation never changes the result.
 */
package com.dalvolia.client.analytics;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dalvolia.client.Utilities.DeviceUtils;

public class SingleColumnGridFactory {
    public GridLayoutManager createGridLayoutManager(Context context) {
        return DeviceUtils.isPortrait(context) ? new GridLayoutManager(context, 1) : new GridLayoutManager(context, 1);
    }
}
