// Stand-in for ShinobiControls charts (not served by any registry): a band series' colours.
package com.shinobicontrols.charts;

public class BandSeriesStyle extends SeriesStyle {

    private int lineColorHigh;
    private int lineColorLow;
    private int areaColorNormal;
    private boolean fillShown = true;

    public void setLineColorHigh(int lineColorHigh) {
        this.lineColorHigh = lineColorHigh;
    }

    public void setLineColorLow(int lineColorLow) {
        this.lineColorLow = lineColorLow;
    }

    public void setAreaColorNormal(int areaColorNormal) {
        this.areaColorNormal = areaColorNormal;
    }

    public void setFillShown(boolean fillShown) {
        this.fillShown = fillShown;
    }
}
