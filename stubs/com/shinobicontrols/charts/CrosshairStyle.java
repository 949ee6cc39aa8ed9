// Stand-in for ShinobiControls charts (not served by any registry): the crosshair tooltip's colours.
package com.shinobicontrols.charts;

public class CrosshairStyle {

    private int tooltipBackgroundColor;
    private int tooltipBorderColor;
    private int tooltipTextColor;
    private float tooltipPadding;

    public void setTooltipBackgroundColor(int tooltipBackgroundColor) {
        this.tooltipBackgroundColor = tooltipBackgroundColor;
    }

    public void setTooltipBorderColor(int tooltipBorderColor) {
        this.tooltipBorderColor = tooltipBorderColor;
    }

    public void setTooltipTextColor(int tooltipTextColor) {
        this.tooltipTextColor = tooltipTextColor;
    }

    public void setTooltipPadding(float tooltipPadding) {
        this.tooltipPadding = tooltipPadding;
    }
}
