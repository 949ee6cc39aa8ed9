// Stand-in for ShinobiControls charts (not served by any registry): an OHLC series' colours and widths.
package com.shinobicontrols.charts;

public class OHLCSeriesStyle extends SeriesStyle {

    private int risingColor;
    private int risingColorGradient;
    private int fallingColor;
    private int fallingColorGradient;
    private float armWidth;
    private float trunkWidth;

    public void setRisingColor(int risingColor) {
        this.risingColor = risingColor;
    }

    public void setRisingColorGradient(int risingColorGradient) {
        this.risingColorGradient = risingColorGradient;
    }

    public void setFallingColor(int fallingColor) {
        this.fallingColor = fallingColor;
    }

    public void setFallingColorGradient(int fallingColorGradient) {
        this.fallingColorGradient = fallingColorGradient;
    }

    public void setArmWidth(float armWidth) {
        this.armWidth = armWidth;
    }

    public void setTrunkWidth(float trunkWidth) {
        this.trunkWidth = trunkWidth;
    }
}
