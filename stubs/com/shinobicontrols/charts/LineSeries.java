// Stand-in for ShinobiControls charts (not served by any registry): a line series.
package com.shinobicontrols.charts;

public class LineSeries extends CartesianSeries<LineSeriesStyle> {

    public LineSeries() {
        super(new LineSeriesStyle());
    }
}
