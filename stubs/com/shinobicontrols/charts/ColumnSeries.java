// Stand-in for ShinobiControls charts (not served by any registry): a column series.
package com.shinobicontrols.charts;

public class ColumnSeries extends CartesianSeries<ColumnSeriesStyle> {

    public ColumnSeries() {
        super(new ColumnSeriesStyle());
    }

    private int stackId = -1;

    /** Columns with the same stack id are stacked on each other. */
    public void setStackId(int stackId) {
        this.stackId = stackId;
    }
}
