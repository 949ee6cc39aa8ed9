// Stand-in for ShinobiControls charts (not served by any registry): the crosshair's tooltip: its view, centre and the series it tracks.
package com.shinobicontrols.charts;

import android.view.View;

public class Tooltip {

    private final CartesianSeries<?> trackedSeries;
    private View view;
    private DataPoint<?, ?> center;

    public Tooltip(CartesianSeries<?> trackedSeries) {
        this.trackedSeries = trackedSeries;
    }

    public CartesianSeries<?> getTrackedSeries() {
        return trackedSeries;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setCenter(DataPoint<?, ?> center) {
        this.center = center;
    }
}
