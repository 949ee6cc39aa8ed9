// Stand-in for ShinobiControls charts (not served by any registry): a candlestick series' colours and widths.
package com.shinobicontrols.charts;

public class CandlestickSeriesStyle extends SeriesStyle {

    private int risingColor;
    private int risingColorGradient;
    private int fallingColor;
    private int fallingColorGradient;
    private int outlineColor;
    private float outlineWidth;
    private int stickColor;
    private float stickWidth;
    private float interSeriesSetPadding;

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

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
    }

    public void setOutlineWidth(float outlineWidth) {
        this.outlineWidth = outlineWidth;
    }

    public void setStickColor(int stickColor) {
        this.stickColor = stickColor;
    }

    public void setStickWidth(float stickWidth) {
        this.stickWidth = stickWidth;
    }

    public void setInterSeriesSetPadding(float interSeriesSetPadding) {
        this.interSeriesSetPadding = interSeriesSetPadding;
    }
}
