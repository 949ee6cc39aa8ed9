// Stand-in for ShinobiControls charts (not served by any registry): a candlestick series.
package com.shinobicontrols.charts;

public class CandlestickSeries extends CartesianSeries<CandlestickSeriesStyle> {

    public CandlestickSeries() {
        super(new CandlestickSeriesStyle());
    }

    private boolean spacingIndividually;

    public void setCalculateBarColumnSpacingIndividually(boolean individually) {
        spacingIndividually = individually;
    }
}
