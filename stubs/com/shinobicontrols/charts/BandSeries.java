// Stand-in for ShinobiControls charts (not served by any registry): a band series.
package com.shinobicontrols.charts;

public class BandSeries extends CartesianSeries<BandSeriesStyle> {

    public BandSeries() {
        super(new BandSeriesStyle());
    }
}
