// Stand-in for ShinobiControls charts (not served by any registry): an axis' tick marks and labels.
package com.shinobicontrols.charts;

public class TickStyle {

    private int labelColor;
    private float labelTextSize = 12;
    private boolean labelsShown = true;
    private int lineColor;
    private float lineWidth = 1;
    private boolean majorTicksShown = true;
    private boolean minorTicksShown;
    private float tickGap;

    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    public float getLabelTextSize() {
        return labelTextSize;
    }

    public void setLabelTextSize(float labelTextSize) {
        this.labelTextSize = labelTextSize;
    }

    public void setLabelsShown(boolean labelsShown) {
        this.labelsShown = labelsShown;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setMajorTicksShown(boolean majorTicksShown) {
        this.majorTicksShown = majorTicksShown;
    }

    public void setMinorTicksShown(boolean minorTicksShown) {
        this.minorTicksShown = minorTicksShown;
    }

    public void setTickGap(float tickGap) {
        this.tickGap = tickGap;
    }
}
