// Stand-in for ShinobiControls charts (not served by any registry): a series drawn on x and y axes, with a baseline, crosshair flag and style provider.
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

    public double getBaseline() {
        return baseline;
    }

    public void setCrosshairEnabled(boolean enabled) {
        crosshairEnabled = enabled;
    }

    public boolean isCrosshairEnabled() {
        return crosshairEnabled;
    }

    public void setSeriesStyleProvider(SeriesStyleProvider<T> provider) {
        styleProvider = provider;
    }

    /** The style of one point: the provider's, else the series' own. */
    public T getStyleForPoint(int index) {
        return styleProvider == null ? getStyle() : styleProvider.provide(getDataAdapter().get(index), index, this);
    }
}
