// Stand-in for ShinobiControls charts (not served by any registry): a ohlc series.
package com.shinobicontrols.charts;

public class OHLCSeries extends CartesianSeries<OHLCSeriesStyle> {

    public OHLCSeries() {
        super(new OHLCSeriesStyle());
    }
}
