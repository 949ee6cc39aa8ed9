// Stand-in for ShinobiControls charts (not served by any registry): a line or mountain series' colours and widths.
package com.shinobicontrols.charts;

public class LineSeriesStyle extends SeriesStyle {

    private int lineColor;
    private int areaColor;
    private int areaLineColor;
    private int lineColorBelowBaseline;
    private int areaColorBelowBaseline;
    private int areaLineColorBelowBaseline;
    private FillStyle fillStyle;
    private boolean lineShown = true;
    private float lineWidth = 1;
    private float areaLineWidth = 1;
    private PointStyle pointStyle = new PointStyle();

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setAreaColor(int areaColor) {
        this.areaColor = areaColor;
    }

    public void setAreaLineColor(int areaLineColor) {
        this.areaLineColor = areaLineColor;
    }

    public void setLineColorBelowBaseline(int lineColorBelowBaseline) {
        this.lineColorBelowBaseline = lineColorBelowBaseline;
    }

    public void setAreaColorBelowBaseline(int areaColorBelowBaseline) {
        this.areaColorBelowBaseline = areaColorBelowBaseline;
    }

    public void setAreaLineColorBelowBaseline(int areaLineColorBelowBaseline) {
        this.areaLineColorBelowBaseline = areaLineColorBelowBaseline;
    }

    public void setFillStyle(FillStyle fillStyle) {
        this.fillStyle = fillStyle;
    }

    public void setLineShown(boolean lineShown) {
        this.lineShown = lineShown;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setAreaLineWidth(float areaLineWidth) {
        this.areaLineWidth = areaLineWidth;
    }

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }
}
