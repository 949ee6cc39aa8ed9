// Stand-in for ShinobiControls charts (not served by any registry): an axis' gridlines.
package com.shinobicontrols.charts;

public class GridlineStyle {

    private boolean gridlinesShown;
    private boolean gridlinesDashed;
    private int lineColor;
    private float[] dashStyle;

    public void setGridlinesShown(boolean gridlinesShown) {
        this.gridlinesShown = gridlinesShown;
    }

    public void setGridlinesDashed(boolean gridlinesDashed) {
        this.gridlinesDashed = gridlinesDashed;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setDashStyle(float[] dashStyle) {
        this.dashStyle = dashStyle;
    }
}
