// Stand-in for ShinobiControls charts (not served by any registry): a column series' colours.
package com.shinobicontrols.charts;

public class ColumnSeriesStyle extends SeriesStyle {

    private int lineColor;
    private int areaColor;
    private int lineColorBelowBaseline;
    private int areaColorBelowBaseline;
    private FillStyle fillStyle;

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setAreaColor(int areaColor) {
        this.areaColor = areaColor;
    }

    public void setLineColorBelowBaseline(int lineColorBelowBaseline) {
        this.lineColorBelowBaseline = lineColorBelowBaseline;
    }

    public void setAreaColorBelowBaseline(int areaColorBelowBaseline) {
        this.areaColorBelowBaseline = areaColorBelowBaseline;
    }

    public void setFillStyle(FillStyle fillStyle) {
        this.fillStyle = fillStyle;
    }
}
