// Stand-in for ShinobiControls charts (not served by any registry): a series drawn on x and y axes, with a baseline, crosshair flag and point style provider.
package com.shinobicontrols.charts;

public abstract class CartesianSeries<T extends SeriesStyle> extends Series<T> {

    private double baseline;
    private boolean crosshairEnabled;
    private SeriesStyleProvider<T> styleProvider;

    protected CartesianSeries(T style) {
        super(style);
    }

    public void setBaseline(double baseline) {
        this.baseline = baseline;
    }

    public void setCrosshairEnabled(boolean enabled) {
        crosshairEnabled = enabled;
    }

    public void setSeriesStyleProvider(SeriesStyleProvider<T> provider) {
        styleProvider = provider;
    }
}
