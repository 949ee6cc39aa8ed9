// Stand-in for ShinobiControls charts (not served by any registry): the crosshair: mode, style, tooltip flag and whether it is shown.
package com.shinobicontrols.charts;

public class Crosshair {

    public enum Mode { SINGLE_SERIES, FLOATING }

    private final ShinobiChart chart;
    private Mode mode = Mode.SINGLE_SERIES;
    private CrosshairStyle style = new CrosshairStyle();
    private boolean active, tooltipEnabled = true, interpolation;

    Crosshair(ShinobiChart chart) {
        this.chart = chart;
    }

    public boolean isActive() {
        return active;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public CrosshairStyle getStyle() {
        return style;
    }

    public void setStyle(CrosshairStyle style) {
        this.style = style;
    }

    public void enableTooltip(boolean enable) {
        tooltipEnabled = enable;
    }

    public void setLineSeriesInterpolationEnabled(boolean enabled) {
        interpolation = enabled;
    }
}
