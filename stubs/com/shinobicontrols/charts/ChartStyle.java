// Stand-in for ShinobiControls charts (not served by any registry): the chart's background colours.
package com.shinobicontrols.charts;

public class ChartStyle {

    private int backgroundColor;
    private int canvasBackgroundColor;
    private int plotAreaBackgroundColor;

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCanvasBackgroundColor(int canvasBackgroundColor) {
        this.canvasBackgroundColor = canvasBackgroundColor;
    }

    public void setPlotAreaBackgroundColor(int plotAreaBackgroundColor) {
        this.plotAreaBackgroundColor = plotAreaBackgroundColor;
    }
}
